/*
 * canLoadAd is the check for every request; canLoadByApi receives the full SDK list, the candidate
 * and its type, the ad type and key, and the extras.
 */
package com.tormelin.advertise;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * The app's veto over ads: for every request, and for each SDK a request is offered to.
 */
public interface AdInterceptor {
    boolean canLoadAd();

    boolean getGDPRResult();

    boolean canLoadByApi(ArrayList<AdvertiseApi> apis, AdvertiseApi api, AdSdkType sdkType, AdType adType, String adKey, Bundle extra);
}
