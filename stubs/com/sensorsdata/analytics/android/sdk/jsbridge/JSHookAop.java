// Stand-in for SensorsData's WebView hook (SensorsAnalyticsSDK, not served): the call its bytecode
// plugin puts before WebView.loadUrl so the SDK can join the page's JS tracking. The page itself
// is loaded by the caller; without the SDK there is nothing to join, so it only logs the URL.
package com.sensorsdata.analytics.android.sdk.jsbridge;

import android.util.Log;
import android.view.View;

public class JSHookAop {
    public static void loadUrl(View webView, String url) {
        Log.d("SensorsData", "loadUrl " + url);
    }
}
