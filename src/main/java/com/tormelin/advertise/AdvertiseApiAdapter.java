/*
 * Gives every AdvertiseApi call a neutral default: it reports SDK NONE, supports no pair, starts
 * no request, has no cache, and every other call does nothing. A module subclasses it and
 * overrides only what its SDK handles, so a method added to the interface needs a default here as
 * well.
 */
package com.tormelin.advertise;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * An SDK that supports nothing until a subclass says otherwise.
 */
public abstract class AdvertiseApiAdapter implements AdvertiseApi {
    @Override
    public AdSdkType getSupportSdk() {
        return AdSdkType.NONE;
    }

    @Override
    public void init(Context context, AdInitCallback initCallback) {
    }

    /**
     * False for every pair: a subclass must override this before it reports any format as handled.
     */
    @Override
    public boolean isSupport(AdSdkType sdkType, AdType adType) {
        return false;
    }

    @Override
    public <T extends AdLoadCallback<?>> boolean configAdvertise(ViewGroup container, AdSdkType sdkType, AdType adType, String adKey, Bundle extra, T listener) {
        return false;
    }

    @Override
    public void startTestAd() {
    }

    /**
     * False means no request started, so the listener hears nothing from this default.
     */
    @Override
    public <T extends AdEventData> boolean requestAdvertise(Context context, AdSdkType sdkType, AdType adType, String adKey, Bundle extra, AdLoadCallback<T> listener) {
        return false;
    }

    @Override
    public boolean existCache(AdSdkType sdkType, AdType adType, String adKey) {
        return false;
    }

    @Override
    public void destroy() {
    }

    @Override
    public void registerWebView(WebView webView) {
    }

    @Override
    public void setGDPRUpdate(GdprCallback gdprCallback) {
    }

    @Override
    public void startPreloadAdvertise(AdSdkType sdkType, AdType adType, String adKey, Bundle extra) {
    }

    @Override
    public void cancelPreloadAdvertise(AdSdkType sdkType, AdType adType, String adKey, Bundle extra) {
    }
}
