/*
 * Passes RewardVideoAdvertiseListener callbacks on to an IAdvertiseRewardListener, turning each
 * AdEvent, AdError or LoadedAd into a fastjson JSON string and each Bundle through
 * BundleUtils.convert before the call. Each callback does nothing when the target is null. A
 * RemoteException from the target is printed and swallowed, so the ad flow on this side goes on.
 */
package com.tormelin.advertise;

import android.os.Bundle;
import android.os.RemoteException;

import com.alibaba.fastjson.JSON;
import com.tormelin.reader.utils.BundleUtils;

public class RewardAdvertiseRemoteWrapper implements RewardVideoAdvertiseListener {
    /**
     * May be null; every callback is then dropped.
     */
    private IAdvertiseRewardListener iAdvertiseRewardListener;

    /**
     * 构造方法。
     *
     * @param iAdvertiseRewardListener 广告事件的实际响应者。
     */
    public RewardAdvertiseRemoteWrapper(IAdvertiseRewardListener iAdvertiseRewardListener){
        this.iAdvertiseRewardListener = iAdvertiseRewardListener;
    }

    @Override
    public void onADClicked(AdEvent adEvent) {
        // RemoteException is what a binder call to the target can raise; catching it keeps it from
        // reaching the caller.
        try{
            if(iAdvertiseRewardListener != null){
                iAdvertiseRewardListener.onADClicked(JSON.toJSONString(adEvent));
            }
        } catch (RemoteException ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onAdClose(AdEvent adEvent) {
        try{
            if(iAdvertiseRewardListener != null){
                iAdvertiseRewardListener.onAdClose(JSON.toJSONString(adEvent));
            }
        } catch (RemoteException ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onAdError(AdError adError) {
        try{
            if(iAdvertiseRewardListener != null){
                iAdvertiseRewardListener.onAdError(JSON.toJSONString(adError));
            }
        } catch (RemoteException ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onAdExposure(AdEvent adEvent) {
        try{
            if(iAdvertiseRewardListener != null){
                iAdvertiseRewardListener.onAdExposure(JSON.toJSONString(adEvent));
            }
        } catch (RemoteException ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onAdLoaded(AdEvent adEvent) {
        try{
            if(iAdvertiseRewardListener != null){
                iAdvertiseRewardListener.onAdLoaded(JSON.toJSONString(adEvent));
            }
        } catch (RemoteException ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onAdReward(AdEvent adEvent) {
        try{
            if(iAdvertiseRewardListener != null){
                iAdvertiseRewardListener.onAdReward(JSON.toJSONString(adEvent));
            }
        } catch (RemoteException ex){
            ex.printStackTrace();
        }
    }

    /**
     * 事件埋点。
     *
     * @param key 广告事件标识。
     * @param bundle 事件对应的属性。
     */
    @Override
    public void onEvent(String key, Bundle bundle) {
        // Here the null check sits outside the try, with the same result as in the other
        // callbacks.
        if(iAdvertiseRewardListener != null){
            try {
                // The Bundle goes through BundleUtils.convert instead of JSON.
                iAdvertiseRewardListener.onEvent(key, BundleUtils.convert(bundle));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPayEvent(AdEvent adEvent) {
        try{
            if(iAdvertiseRewardListener != null){
                iAdvertiseRewardListener.onPayEvent(JSON.toJSONString(adEvent));
            }
        } catch (RemoteException ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onAdLoad(LoadedAd loadedAd) {
        try{
            if(iAdvertiseRewardListener != null){
                // onAdLoad goes to the target's onAdLoaded with the serialized LoadedAd, so the
                // target gets both load callbacks through one method and can tell them apart only
                // by the payload.
                iAdvertiseRewardListener.onAdLoaded(JSON.toJSONString(loadedAd));
            }
        } catch (RemoteException ex){
            ex.printStackTrace();
        }
    }
}
