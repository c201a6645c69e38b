/*
 * Logs an ad_click event carrying the ad id to every analytics provider, using the app context
 * held by ThreadHelper.
 */
package com.tormelin.advertise.app;

import android.os.Bundle;

import com.tormelin.analytics.AnalyticsManager;
import com.tormelin.frame.ThreadHelper;

/**
 * An ad click on a web page: reported to analytics as the ads' own clicks are.
 */
public final class AdClickHelper {
    private AdClickHelper() {
    }

    public static void click(String adId) {
        Bundle bundle = new Bundle();
        bundle.putString("ad_id", adId);
        AnalyticsManager.getInstance().logEvent(ThreadHelper.appContext, "ad_click", bundle);
    }
}
