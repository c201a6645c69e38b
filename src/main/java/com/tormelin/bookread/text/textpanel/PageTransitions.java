/*
 * Constants only: an 8dp top gap converted to pixels once when the class loads, and a bottom gap
 * of zero.
 */
package com.tormelin.bookread.text.textpanel;

import com.tormelin.commonlib.utils.DensityUtils;

/**
 * The space a turned page keeps above its text. Below it, the text runs to the page's content
 * area (maxYForContent) and keeps no space of its own, so a page built backward gets the room a
 * page built forward gets.
 */
public final class PageTransitions {
    /**
     * Converted at class load, so it uses the display density of that moment.
     */
    public static final int TOP_SPACE = DensityUtils.dp2px(8);
    public static final int BOTTOM_SPACE = 0;

    private PageTransitions() {
    }
}
