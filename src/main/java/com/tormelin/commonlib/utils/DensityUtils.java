/*
 * Converts dp to pixels with the system display density, rounding to the nearest. E.g. 10dp at
 * density 2.75 gives 28.
 */
package com.tormelin.commonlib.utils;

import android.content.res.Resources;

/**
 * dp to pixels on this screen. DimenUtils, DensityUtil.dpToPx, ReadUtils.dipToPx and the other
 * dp2px helpers are other names of dp2px.
 */
public final class DensityUtils {
    private DensityUtils() {
    }

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
