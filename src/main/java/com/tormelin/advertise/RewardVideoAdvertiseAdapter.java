/*
 * Listener that forwards every reward-video callback to an optional delegate. Each forward is
 * null-checked, so without a delegate, or after clear(), every callback does nothing. Subclasses
 * override the callbacks and, where a method is marked CallSuper, must call super to keep the
 * delegate informed.
 */
package com.tormelin.advertise;

import android.os.Bundle;

import androidx.annotation.CallSuper;

public class RewardVideoAdvertiseAdapter implements RewardVideoAdvertiseListener {
    private RewardVideoAdvertiseListener iAdvertiseRewardListener;

    public RewardVideoAdvertiseAdapter() {
       // With no delegate, the adapter relays nothing until a subclass adds behaviour.
       this(null);
    }

    /**
     * The delegate is kept for the adapter's lifetime unless clear() is called.
     */
    public RewardVideoAdvertiseAdapter(RewardVideoAdvertiseListener iAdvertiseRewardListener) {
        this.iAdvertiseRewardListener = iAdvertiseRewardListener;
    }

    /**
     * Detaching the delegate turns all later callbacks into no-ops, so the adapter no longer holds
     * a reference to it.
     */
    public void clear() {
        if (iAdvertiseRewardListener != null) {
            iAdvertiseRewardListener = null;
        }
    }

    @Override
    @CallSuper
    public void onAdLoad(LoadedAd loadedAd) {
        if (iAdvertiseRewardListener != null) {
            iAdvertiseRewardListener.onAdLoad(loadedAd);
        }
    }

    @Override
    @CallSuper
    public void onEvent(String s, Bundle bundle) {
        if (iAdvertiseRewardListener != null) {
            iAdvertiseRewardListener.onEvent(s, bundle);
        }
    }

    @Override
    @CallSuper
    public void onADClicked(AdEvent adEvent) {
        if (iAdvertiseRewardListener != null) {
            iAdvertiseRewardListener.onADClicked(adEvent);
        }
    }

    @Override
    @CallSuper
    public void onPayEvent(AdEvent adEvent) {
        if (iAdvertiseRewardListener != null) {
            iAdvertiseRewardListener.onPayEvent(adEvent);
        }
    }

    @Override
    @CallSuper
    public void onAdClose(AdEvent adEvent) {
        if (iAdvertiseRewardListener != null) {
            iAdvertiseRewardListener.onAdClose(adEvent);
        }
    }

    /**
     * Unlike the other callbacks this is not marked CallSuper, so an override may handle the error
     * without passing it to the delegate.
     */
    @Override
    public void onAdError(AdError adError) {
        if (iAdvertiseRewardListener != null) {
            iAdvertiseRewardListener.onAdError(adError);
        }
    }

    @Override
    @CallSuper
    public void onAdExposure(AdEvent adEvent) {
        if (iAdvertiseRewardListener != null) {
            iAdvertiseRewardListener.onAdExposure(adEvent);
        }
    }

    @Override
    @CallSuper
    public void onAdLoaded(AdEvent adEvent) {
        if (iAdvertiseRewardListener != null) {
            iAdvertiseRewardListener.onAdLoaded(adEvent);
        }
    }

    @Override
    @CallSuper
    public void onAdReward(AdEvent adEvent) {
        // Forwarded like every other event; the adapter adds no reward logic of its own.
        if (iAdvertiseRewardListener != null) {
            iAdvertiseRewardListener.onAdReward(adEvent);
        }
    }
}
