/*
 * Builds a ChapterHeadParagraph from text and panel config alone, taking the shared ReadSettings
 * instance, null for two arguments and 0 as the empty line state.
 */
package com.tormelin.bookread.text.readfile;

import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.textpanel.TextPanelConfig;

/**
 * A text that is not read from the chapter (its title), set for CJK scripts.
 */
public class PlainTextParagraph extends ChapterHeadParagraph {
    public PlainTextParagraph(StringBuffer source, TextPanelConfig config) {
        super(source, config, ReadSettings.getInstance(), null, null, 0);
    }
}
