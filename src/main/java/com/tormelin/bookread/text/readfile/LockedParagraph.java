/*
 * Lays out the locked-chapter notice as a punctuation paragraph built with 0 as its third
 * argument.
 */
package com.tormelin.bookread.text.readfile;

import com.tormelin.bookread.text.textpanel.TextPanelConfig;

/**
 * The notice that the rest of the chapter is locked (type 3).
 */
public class LockedParagraph extends PunctuationParagraph {
    public LockedParagraph(StringBuffer source, TextPanelConfig config) {
        super(source, config, 0);
    }

    /**
     * A copy keeps the locked type.
     */
    public LockedParagraph(LockedParagraph other) {
        super(other);
    }
}
