/*
 * Wraps LineParagraph with one constructor that takes text and config and a copy constructor that
 * duplicates another instance through LineParagraph.
 */
package com.tormelin.bookread.text.readfile;

import com.tormelin.bookread.text.textpanel.TextPanelConfig;

/**
 * The notice that opens a locked chapter.
 */
public class PunctuationParagraph extends LineParagraph {
    public PunctuationParagraph(StringBuffer source, TextPanelConfig config, int emptyLineState) {
        super(source, config);
    }

    public PunctuationParagraph(PunctuationParagraph other) {
        super(other);
    }
}
