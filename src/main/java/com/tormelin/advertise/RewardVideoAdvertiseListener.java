/*
 * Extends the shown-ad listener with the reward event; its loaded result is a LoadedAd.
 */
package com.tormelin.advertise;

/**
 * Hears a reward ad, from its load through the reward to its close.
 */
public interface RewardVideoAdvertiseListener extends NormalAdvertiseListener<LoadedAd> {
    void onAdReward(AdEvent adEvent);
}
