package com.appsflyer.attribution;

/**
 * Stand-in for AppsFlyer's SDK (see com.appsflyer.AppsFlyerLib): told when an event was sent.
 */
public interface AppsFlyerRequestListener {
    void onSuccess();

    void onError(int code, String message);
}
