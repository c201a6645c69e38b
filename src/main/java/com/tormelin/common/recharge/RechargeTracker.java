/*
 * Each call sends the same fixed event name to Analytics.trackEvent with no properties, so
 * repeated clicks are each counted.
 */
package com.tormelin.common.recharge;

import android.content.Context;

import com.tormelin.analytics.Analytics;

/**
 * Reports the pay click of the limited-time event's recharge popup.
 */
public final class RechargeTracker {
    private RechargeTracker() {
    }

    public static void onRechargeClick(Context context) {
        Analytics.trackEvent("recharge_special_click");
    }
}
