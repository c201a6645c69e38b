/*
 * Plugs the app's ad policy into AdvertiseFactory. start registers this interceptor and then
 * starts the SDK group. The load and consent checks are all answered from canShowAds.
 */
package com.tormelin.reader;

import android.os.Bundle;

import com.tormelin.advertise.AdInterceptor;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdType;
import com.tormelin.advertise.AdvertiseApi;
import com.tormelin.advertise.AdvertiseFactory;

import java.util.ArrayList;

/**
 * The app's say over its ads: they load, and the ad SDKs start, while the user has neither bought
 * them off nor closed them (AdvertiseFactory.canShowAds). The app asks for no consent of its own.
 */
final class ReaderAds implements AdInterceptor {

    /**
     * Gathers and starts the ad SDKs, so a reward-ad request from any screen finds them ready.
     */
    static void start() {
        // Registered before initGroup so the interceptor is already in place when the group
        // starts.
        AdvertiseFactory.setInterceptor(new ReaderAds());
        AdvertiseFactory.initGroup();
    }

    @Override
    public boolean canLoadAd() {
        return AdvertiseFactory.canShowAds();
    }

    @Override
    public boolean getGDPRResult() {
        return canLoadAd();
    }

    @Override
    public boolean canLoadByApi(ArrayList<AdvertiseApi> apis, AdvertiseApi api, AdSdkType sdkType, AdType adType, String adKey, Bundle extra) {
        // Every API, SDK type and ad type passes this check, so the limits here come from
        // canLoadAd and getGDPRResult.
        return true;
    }
}
