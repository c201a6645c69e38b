package com.tormelin.commonlib.view;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * A text in one style.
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
        return spanned;
    }

    public static class SpanStyle {
        public int color = Color.TRANSPARENT;
    }
}
