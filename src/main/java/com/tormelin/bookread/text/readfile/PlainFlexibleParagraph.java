/*
 * Passes its text, panel config, settings and empty line state straight to FlexibleParagraph, with
 * null for the two remaining constructor arguments.
 */
package com.tormelin.bookread.text.readfile;

import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.textpanel.TextPanelConfig;

/**
 * A text that is not read from the chapter (its title), set for European scripts.
 */
public class PlainFlexibleParagraph extends FlexibleParagraph {
    public PlainFlexibleParagraph(StringBuffer source, TextPanelConfig config, ReadSettings settings, int emptyLineState) {
        super(source, config, settings, null, null, emptyLineState);
    }
}
