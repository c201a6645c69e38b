/*
 * Static-only holder that returns the footer height as 28dp converted to pixels on each call.
 */
package com.tormelin.bookread.text.textpanel;

import com.tormelin.commonlib.utils.DensityUtils;

/**
 * The footer below the page's text.
 */
public final class FooterLayout {
    private FooterLayout() {
    }

    public static int getHeight() {
        return DensityUtils.dp2px(28);
    }
}
