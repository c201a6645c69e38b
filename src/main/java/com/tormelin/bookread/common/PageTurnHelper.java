/*
 * Static page-geometry helpers: one shared insets Rect, and a padding built fresh from the read
 * settings on every call.
 */
package com.tormelin.bookread.common;

import android.graphics.Rect;

import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.commonlib.utils.DensityUtils;

/**
 * The page's screen insets and the content padding of the paged mode.
 */
public final class PageTurnHelper {
    /**
     * One shared instance handed out as is, so a change any caller makes to it is seen by all the
     * others.
     */
    private static final Rect insets = new Rect();

    private PageTurnHelper() {
    }

    /**
     * The display cut-out and bar insets the page keeps clear of (display mode 1).
     */
    public static Rect getInsetRect() {
        return insets;
    }

    public static Rect getContentPadding() {
        ReadSettings settings = ReadSettings.getInstance();
        // Only the left and right margins, converted from dp to pixels; top and bottom stay 0.
        return new Rect(DensityUtils.dp2px(settings.getMarginLeft()), 0, DensityUtils.dp2px(settings.getMarginRight()), 0);
    }
}
