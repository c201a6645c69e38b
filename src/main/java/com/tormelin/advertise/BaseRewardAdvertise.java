/*
 * Base of the per-screen reward-ad holders: it keeps the given RewardAdvertiseApi, which may be
 * null, and leaves reset to subclasses.
 */
package com.tormelin.advertise;

import com.tormelin.RewardAdvertiseApi;

/**
 * A screen's reward-ad holder over the reward-ad module, which may be absent (null).
 */
public abstract class BaseRewardAdvertise {
    protected final RewardAdvertiseApi rewardAdvertise;

    protected BaseRewardAdvertise(RewardAdvertiseApi rewardAdvertise) {
        this.rewardAdvertise = rewardAdvertise;
    }

    /**
     * Forgets the ad state of the screen.
     */
    public abstract void reset();
}
