package com.appsflyer;

/**
 * Stand-in for AppsFlyer's SDK (see AppsFlyerLib): the in-app event names the app sends.
 */
public final class AFInAppEventType {
    public static final String CONTENT_VIEW = "af_content_view";
    public static final String ADD_TO_CART = "af_add_to_cart";
    public static final String PURCHASE = "af_purchase";

    private AFInAppEventType() {
    }
}
