/*
 * Declares what each ad SDK module offers: init, a support check for each SDK and ad type pair,
 * configuring a view container, requesting an ad, cache checks and preload control. isSupport
 * tells whether a module handles a pair. AdvertiseApiAdapter gives a do-nothing default for every
 * call, so a module implements only what its SDK takes.
 */
package com.tormelin.advertise;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * One ad SDK. Implementations are found with ServiceLoader (META-INF/services) and gathered by
 * AdvertiseFactory.
 */
public interface AdvertiseApi {
    AdSdkType getSupportSdk();

    void init(Context context, AdInitCallback initCallback);

    boolean isSupport(AdSdkType sdkType, AdType adType);

    <T extends AdLoadCallback<?>> boolean configAdvertise(ViewGroup container, AdSdkType sdkType, AdType adType, String adKey, Bundle extra, T listener);

    void startTestAd();

    /**
     * True when the request started; its result comes through the listener.
     */
    <T extends AdEventData> boolean requestAdvertise(Context context, AdSdkType sdkType, AdType adType, String adKey, Bundle extra, AdLoadCallback<T> listener);

    /**
     * True when an ad for this SDK, type and unit is already held in the module's cache.
     */
    boolean existCache(AdSdkType sdkType, AdType adType, String adKey);

    void destroy();

    void registerWebView(WebView webView);

    void setGDPRUpdate(GdprCallback gdprCallback);

    void startPreloadAdvertise(AdSdkType sdkType, AdType adType, String adKey, Bundle extra);

    void cancelPreloadAdvertise(AdSdkType sdkType, AdType adType, String adKey, Bundle extra);
}
