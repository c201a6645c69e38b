/*
 * Adds nothing to MessageAdPartHolder: the constructor only hands its view stub and listener to
 * it, so all behaviour comes from there.
 */
package com.tormelin.bookread.text.readfile;

import android.view.ViewStub;

/**
 * The reward-ad option of the half-screen pay list while no ad can be watched: the message panel.
 */
public class WatchAdUnEnablePartHolder extends MessageAdPartHolder {
    public WatchAdUnEnablePartHolder(ViewStub viewStub, AdPartListener listener) {
        super(viewStub, listener);
    }
}
