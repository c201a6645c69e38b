/*
 * Reward advertise that passes null to its base class and does nothing on reset.
 */
package com.tormelin.advertise;

public class DefaultRewardAdvertise extends BaseRewardAdvertise {

    public DefaultRewardAdvertise() {
        super(null);
    }

    @Override
    public void reset() {
    }
}
