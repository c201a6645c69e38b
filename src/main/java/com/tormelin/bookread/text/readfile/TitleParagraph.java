/*
 * Keeps the source paragraph's data alongside a LineParagraph built from text and config. The copy
 * constructor shares the same data object with the original rather than copying it.
 */
package com.tormelin.bookread.text.readfile;

import com.tormelin.bookread.lib.readfile.ReadFileData;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.textpanel.TextPanelConfig;

/**
 * A paragraph of type 0 from the chapter source, with its paragraph payload.
 */
public class TitleParagraph extends LineParagraph {
    private final ReadFileData.ParagraphData paragraphData;

    public TitleParagraph(StringBuffer source, ReadFileData.ParagraphData paragraphData, TextPanelConfig config,
                          ReadSettings settings, int emptyLineState) {
        super(source, config);
        this.paragraphData = paragraphData;
    }

    public TitleParagraph(TitleParagraph other) {
        super(other);
        paragraphData = other.paragraphData;
    }
}
