/*
 * Holds the callback the text settings panel uses to request a font download.
 */
package com.tormelin.bookread.setting.read;

import com.tormelin.content.response.GetFontInfoResponse;

/**
 * The reader's text settings panel.
 */
public class TextSettingHelper {

    public interface ITextListener {
        /**
         * Receives the font entry the user chose to download.
         */
        void downloadFont(GetFontInfoResponse.FontInfo font);
    }
}
