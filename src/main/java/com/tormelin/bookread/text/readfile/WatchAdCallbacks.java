/*
 * Declares the single callback a watch-ad row implements for ad-watch actions.
 */
package com.tormelin.bookread.text.readfile;

public class WatchAdCallbacks {

    public interface WatchAdListener {
        void onWatchAdAction();
    }
}
