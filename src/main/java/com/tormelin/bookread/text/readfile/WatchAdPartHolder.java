/*
 * Gives the watch-ads panel a second type name; its constructor passes the view stub and listener
 * straight up.
 */
package com.tormelin.bookread.text.readfile;

import android.view.ViewStub;

/**
 * The reward-ad option of the half-screen pay list: the watch-ads panel.
 */
public class WatchAdPartHolder extends WatchAdsPanel {
    public WatchAdPartHolder(ViewStub viewStub, AdPartListener listener) {
        super(viewStub, listener);
    }
}
