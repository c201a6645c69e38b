/*
 * Maps a font family name to a Typeface; a null or empty name gives Typeface.DEFAULT.
 */
package com.tormelin.bookread.setting.color;

import android.graphics.Typeface;
import android.text.TextUtils;

/**
 * The reader's typefaces by font name; no name is the default typeface.
 */
public final class FontManager {
    private FontManager() {
    }

    public static Typeface getTypeface(String fontName) {
        // The style is always NORMAL; bold and italic settings are not applied here.
        return TextUtils.isEmpty(fontName) ? Typeface.DEFAULT : Typeface.create(fontName, Typeface.NORMAL);
    }
}
