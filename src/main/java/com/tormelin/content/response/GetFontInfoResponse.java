/*
 * Serializable data for one reader font: its internal and shown names, day and night preview
 * images, a local preview drawable, and the selected and download flags.
 */
package com.tormelin.content.response;

import java.io.Serializable;

/**
 * The reader's fonts.
 */
public class GetFontInfoResponse implements Serializable {

    public static class FontInfo implements Serializable {
        public String fontName;
        public String showName;
        public String fontImgUrl;
        public String fontImgUrlNight;
        /** A drawable of the app that previews the font, or 0. */
        public int localRes;
        public boolean isSel;
        public boolean download;
    }
}
