package com.tormelin.bookread.text.textpanel;

import com.tormelin.commonlib.utils.DensityUtils;

/**
 * The space a turned page keeps above and below its text.
 */
public final class PageTransitions {
    public static final int TOP_SPACE = DensityUtils.dp2px(8);
    public static final int BOTTOM_SPACE = DensityUtils.dp2px(8);

    private PageTransitions() {
    }
}
