/*
 * Wraps a text, with null taken as empty, in a SpannableString. The colour, font style and size of
 * a SpanStyle then span its whole length. A part left at its default adds no span, and a null
 * style gives the plain text.
 */
package com.tormelin.commonlib.view;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

/**
 * A text in one style: its colour, its font style (a Typeface style) and its size against the
 * view's. SpanTextHelper.format and its Style are other names of toSpanned and SpanStyle.
 */
public final class SpanUtils {
    private SpanUtils() {
    }

    /**
     * color TRANSPARENT leaves the text's own colour.
     */
    public static CharSequence toSpanned(String text, SpanStyle style) {
        SpannableString spanned = new SpannableString(text == null ? "" : text);
        if (style != null && style.color != Color.TRANSPARENT) {
            spanned.setSpan(new ForegroundColorSpan(style.color), 0, spanned.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (style != null && style.fontStyle != 0) {
            // 0, the normal style, adds no span.
            spanned.setSpan(new StyleSpan(style.fontStyle), 0, spanned.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (style != null && style.sizeScale != 1f) {
            // E.g. 1.5 draws the text at one and a half times the view's size.
            spanned.setSpan(new RelativeSizeSpan(style.sizeScale), 0, spanned.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanned;
    }

    public static class SpanStyle {
        /**
         * These defaults are the values toSpanned skips, so a new SpanStyle changes nothing.
         */
        public int color = Color.TRANSPARENT;
        public int fontStyle;
        public float sizeScale = 1f;
    }
}
