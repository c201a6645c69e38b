/*
 * Base of a loaded, showable ad: an SDK subclass implements show and may override release and
 * isValid, whose defaults do nothing and always report the ad as valid.
 */
package com.tormelin.advertise;

import android.app.Activity;

import java.util.Map;

/**
 * A loaded ad that can be shown once. extras carries flags of the request that loaded it
 * (from_cache). The SDK's own subclass shows and releases it.
 */
public abstract class LoadedAd extends AdEvent {
    /**
     * Holds the request flags set by whoever loaded the ad; it starts null, so a reader must check
     * it first.
     */
    public Map<String, Object> extras;

    public LoadedAd(AdSdkType adSdkType, AdType adType, String appId, String adUnitId) {
        super(adSdkType, adType, appId, adUnitId);
    }

    /**
     * False once the ad was shown, released or has expired.
     */
    public boolean isValid() {
        return true;
    }

    /**
     * Shows the ad over the activity; its show, click, reward, close and show errors go to the
     * listener.
     */
    public abstract void show(Activity activity, RewardVideoAdvertiseListener listener);

    /**
     * Gives the ad back to its SDK; it can't be shown afterwards.
     */
    public void release() {
    }
}
