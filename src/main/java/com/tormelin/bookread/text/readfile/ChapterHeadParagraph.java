/*
 * A LineParagraph built from the source text and the panel config. The constructor keeps none of
 * its other arguments, so settings, file name, assistant path and empty-line state don't affect
 * it.
 */
package com.tormelin.bookread.text.readfile;

import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.textpanel.TextPanelConfig;

/**
 * Body text set for CJK scripts: a line breaks after any character.
 */
public class ChapterHeadParagraph extends LineParagraph {
    public ChapterHeadParagraph(StringBuffer source, TextPanelConfig config, ReadSettings settings, String fileName,
                                String assistantPath, int emptyLineState) {
        super(source, config);
    }

    public ChapterHeadParagraph(ChapterHeadParagraph other) {
        super(other);
    }
}
