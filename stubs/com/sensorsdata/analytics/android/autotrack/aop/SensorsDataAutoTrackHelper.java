// Stand-in for SensorsData's auto-track helper (SensorsAnalyticsSDK, not served): the click call
// its bytecode plugin adds to onClick methods. It logs the clicked view as an $AppClick event.
package com.sensorsdata.analytics.android.autotrack.aop;

import android.util.Log;
import android.view.View;

public class SensorsDataAutoTrackHelper {
    /**
     * Only logged; the SDK records and uploads the click event.
     */
    public static void trackViewOnClick(View view) {
        if (view != null) {
            Log.d("SensorsData", "$AppClick " + view.getClass().getSimpleName() + "#" + view.getId());
        }
    }
}
