/*
 * Throttles clicks per integer key by remembering the uptime of each key's last accepted click.
 */
package com.tormelin.commonlib.utils;

import android.os.SystemClock;
import android.util.SparseArray;

/**
 * Drops repeated clicks: canClick is false for a key clicked less than the interval ago.
 * ClickGuard, FrameUtils.canClick/checkClickInterval and DisplayUtils.isQuickClick are other
 * names of canClick.
 */
public final class ClickUtils {
    private static final SparseArray<Long> lastClicks = new SparseArray<>();

    private ClickUtils() {
    }

    /**
     * Synchronized because the map is shared. E.g. with interval 500, clicks at 1000, 1300 and
     * 1500 give true, false, true, because a rejected click is not stored.
     */
    public static synchronized boolean canClick(int key, long intervalMillis) {
        long now = SystemClock.uptimeMillis();
        Long last = lastClicks.get(key);
        // a time before the last click means the clock was reset: the click counts
        if (last != null && now >= last && now - last < intervalMillis) {
            return false;
        }
        lastClicks.put(key, now);
        return true;
    }
}
