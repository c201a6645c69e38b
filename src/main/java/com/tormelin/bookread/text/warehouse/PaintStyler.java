/*
 * Keeps one Paint in line with the ReadSettings text size, color, font, bold and italic, caching
 * the last applied value of each so updatePaint changes the Paint only for settings that moved.
 * The cache starts at 0 and null, so the first updatePaint applies every setting that differs from
 * those.
 */
package com.tormelin.bookread.text.warehouse;

import android.graphics.Paint;
import android.graphics.Typeface;

import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.setting.color.FontManager;

import util.Validator;

public class PaintStyler {

    private int lastTextSize;
    private int lastColor;
    private String lastFontName;
    private String lastBoldSetting;
    private float lastSkewX;

    public PaintStyler() {
        lastTextSize = 0;
        lastColor = 0;
        lastFontName = null;
        lastBoldSetting = null;
        lastSkewX = 0;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFakeBoldText(false);
    }

    public void updatePaint() {
        ReadSettings data = ReadSettings.getInstance();

        int textSize = data.getTextSize();

        if (lastTextSize != textSize) {
            lastTextSize = textSize;
            paint.setTextSize(textSize);
        }

        int color = data.getTextColor();

        if (lastColor != color) {
            lastColor = color;
            paint.setColor(color);
        }

        String fontName = data.getFontName();

        if (!Validator.isEqual(lastFontName, fontName)) {
            lastFontName = fontName;

            Typeface typeface = FontManager.getTypeface(fontName);
            paint.setTypeface(typeface);
        }

        String boldSetting = data.getBoldSetting();

        if (!Validator.isEqual(lastBoldSetting, boldSetting)) {
            lastBoldSetting = boldSetting;
            // Any non-null bold setting turns fake bold on; only whether it changed matters, not
            // its value.
            paint.setFakeBoldText(boldSetting != null);
        }

        // Italic is drawn as a -0.3 horizontal skew whenever getItalicSetting() is non-null,
        // otherwise 0.
        float skewX = data.getItalicSetting() == null ? 0 : -0.3F;
        if (Float.compare(lastSkewX, skewX) != 0) {
            lastSkewX = skewX;
            paint.setTextSkewX(skewX);
        }
    }

    public Paint paint;
}
