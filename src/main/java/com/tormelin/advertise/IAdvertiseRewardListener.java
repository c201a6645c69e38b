/*
 * Mirrors the reward-ad listener's events for another process: each event carries JSON text
 * instead of an AdEvent, and any call may throw RemoteException when the binder call fails.
 */
package com.tormelin.advertise;

import android.os.RemoteException;

import java.util.Map;

/**
 * A reward-ad listener in another process: each event comes as JSON text.
 */
public interface IAdvertiseRewardListener {
    void onADClicked(String json) throws RemoteException;

    void onAdClose(String json) throws RemoteException;

    void onAdError(String json) throws RemoteException;

    void onAdExposure(String json) throws RemoteException;

    void onAdLoaded(String json) throws RemoteException;

    void onAdReward(String json) throws RemoteException;

    void onPayEvent(String json) throws RemoteException;

    void onEvent(String key, Map<String, String> params) throws RemoteException;
}
