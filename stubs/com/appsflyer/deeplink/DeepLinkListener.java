package com.appsflyer.deeplink;

/**
 * Stand-in for AppsFlyer's SDK (see com.appsflyer.AppsFlyerLib): takes the launch's deep link.
 */
public interface DeepLinkListener {
    void onDeepLinking(DeepLinkResult result);
}
