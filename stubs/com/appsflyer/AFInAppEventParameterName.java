package com.appsflyer;

/**
 * Stand-in for AppsFlyer's SDK (see AppsFlyerLib): the event parameter names the app sends.
 */
public final class AFInAppEventParameterName {
    public static final String CONTENT_ID = "af_content_id";
    public static final String PRICE = "af_price";
    public static final String CURRENCY = "af_currency";
    public static final String REVENUE = "af_revenue";

    private AFInAppEventParameterName() {
    }
}
