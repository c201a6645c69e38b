/*
 * Process-wide singleton holding one volatile orientation flag; the header height is worked out
 * from it on each call, 16dp in landscape and 28dp otherwise.
 */
package com.tormelin.bookread.text.textpanel;

import com.tormelin.commonlib.utils.DensityUtils;

/**
 * The page's layout: the header above the text and the orientation of the page last sized.
 * PageLayoutConfig is another name of it.
 */
public class ReadLayoutConfig {
    private static final ReadLayoutConfig instance = new ReadLayoutConfig();
    private volatile boolean landscape;

    /**
     * Package-private so PageLayoutConfig can extend it; getInstance returns the shared instance.
     */
    ReadLayoutConfig() {
    }

    public static ReadLayoutConfig getInstance() {
        return instance;
    }

    public float getHeaderHeight() {
        return DensityUtils.dp2px(landscape ? 16 : 28);
    }

    /**
     * Where the page's content sits below the page view's top.
     */
    public float getTopOffset() {
        return 0;
    }

    public void setLandscape(boolean landscape) {
        // Takes effect at the next getHeaderHeight call, since nothing derived from it is cached.
        this.landscape = landscape;
    }
}
