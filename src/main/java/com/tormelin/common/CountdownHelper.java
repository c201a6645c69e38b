/*
 * Static helpers for a recharge countdown view: one shows and starts it, or hides and stops it, by
 * the end time; the other reports it to analytics.
 */
package com.tormelin.common;

import android.view.View;

import com.tormelin.analytics.AnalyticsTracker;
import com.tormelin.commonlib.view.CustomCountDowView;

import recharge.ActRechargeData;

/**
 * The countdown of a recharge event: shown and counting while the event runs, hidden otherwise.
 */
public final class CountdownHelper {
    private CountdownHelper() {
    }

    public static void bindCountdown(ActRechargeData.CountdownInfo info, CustomCountDowView view) {
        // Running needs an end time after now in milliseconds; e.g. an end 30 s ahead shows and
        // starts the view, while null info hides it.
        boolean running = info != null && info.endTime > System.currentTimeMillis();
        view.setVisibility(running ? View.VISIBLE : View.GONE);
        if (running) {
            view.start(info.endTime);
        } else {
            // Stopped as well as hidden so an old timer does not keep ticking.
            view.stop();
        }
    }

    /**
     * Reports the shown countdown with the seconds it has left.
     */
    public static void trackCountdown(ActRechargeData.CountdownInfo info, CustomCountDowView view) {
        // A hidden view, e.g. one whose event has ended, reports nothing.
        if (info != null && view.getVisibility() == View.VISIBLE) {
            AnalyticsTracker.trackElement(view, null, view.getLeftTime(), null, null, "recharge_countdown", true);
        }
    }
}
