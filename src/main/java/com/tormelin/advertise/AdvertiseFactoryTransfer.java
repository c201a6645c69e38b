/*
 * Sends an ad request to the factory's group. When a global transfer callback is set, the caller's
 * listener is wrapped so loads and errors are also reported there, together with the original
 * request.
 */
package com.tormelin.advertise;

import android.content.Context;
import android.os.Bundle;

public class AdvertiseFactoryTransfer {

    /**
     * The caller's listener runs first, then the transfer callback. onAdLoaded and onEvent go only
     * to the caller. Calling initGroup means the first request may build the group.
     */
    public static <T extends AdEventData> boolean requestWithCallback(
            Context context, AdvertiseHelper.AdRequest advertise, Bundle extra, final AdLoadCallback<T> callback) {
        // The field is read once, so a setCallback during this request does not change which
        // callback this wrapper uses.
        AdTransferCallback<AdEventData> _callback = AdvertiseFactoryTransfer.callback;
        AdLoadCallback<T> advertiseListener;
        // If either callback is null, the caller's listener is passed on unwrapped.
        if (_callback == null || callback == null) {
            advertiseListener = callback;
        } else {
            advertiseListener = new AdLoadCallback<T>() {
                @Override
                public void onAdLoad(T adEventData) {
                    callback.onAdLoad(adEventData);
                    _callback.onTransferLoad(advertise, adEventData);
                }

                @Override
                public void onAdError(AdError error) {
                    callback.onAdError(error);
                    _callback.onTransferError(advertise, error);
                }

                @Override
                public void onAdLoaded(AdEvent adEvent) {
                    callback.onAdLoaded(adEvent);
                }

                @Override
                public void onEvent(String event, Bundle bundle) {
                    callback.onEvent(event, bundle);
                }
            };
        }

        return AdvertiseFactory.initGroup().requestAdvertise(context, advertise.adSdkType, advertise.adType, advertise.adUnitId, extra, advertiseListener);
    }


    /**
     * Static and shared by all requests; null turns forwarding off.
     */
    private static AdTransferCallback<AdEventData> callback;

    public static void setCallback(final AdTransferCallback<AdEventData> callback) {
        AdvertiseFactoryTransfer.callback = callback;
    }

    public interface AdTransferCallback<T extends AdEventData> {
        void onTransferLoad(AdvertiseHelper.AdRequest advertise, T t);

        void onTransferError(AdvertiseHelper.AdRequest advertise, AdError error);
    }
}
