/*
 * Keeps red, green and blue and sets the alpha to round(255 × alpha). For example,
 * withAlpha(0xFF336699, 0.5f) gives 0x80336699, because 127.5 rounds to 128. applyAlpha does the
 * same.
 */
package com.tormelin.commonlib.common;

import android.graphics.Color;

/**
 * A colour with its alpha replaced by a fraction (0..1). ColorUtil.withAlpha and
 * ColorUtils.alpha are other names of withAlpha.
 */
public final class ColorHelper {
    private ColorHelper() {
    }

    public static int withAlpha(int color, float alpha) {
        return Color.argb(Math.round(255 * alpha), Color.red(color), Color.green(color), Color.blue(color));
    }

    public static int applyAlpha(int color, float alpha) {
        return withAlpha(color, alpha);
    }
}
