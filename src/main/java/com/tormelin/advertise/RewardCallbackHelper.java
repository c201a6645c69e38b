/*
 * Static helpers that drive a WarehouseListener. notifyPrepareFailed does nothing, and
 * notifyCacheHit forwards to onCacheHit without passing the request.
 */
package com.tormelin.advertise;

import android.os.Bundle;

/**
 * WarehouseListener 回调的默认实现。
 */
public final class RewardCallbackHelper {

    public static void notifyPrepareFailed(RewardAdvertiseWareHouse.WarehouseListener listener, AdError adError, AdvertiseHelper.AdRequest adRequest) {
    }

    public static void notifyCacheHit(RewardAdvertiseWareHouse.WarehouseListener listener, LoadedAd adLoadedData, AdvertiseHelper.AdRequest adRequest, Bundle bundle) {
        // A null listener throws NullPointerException here, since there is no null check.
        listener.onCacheHit(adLoadedData, bundle);
    }
}
