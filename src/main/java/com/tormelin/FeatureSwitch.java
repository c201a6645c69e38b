/*
 * One static flag, on by default, that any code may read or change.
 */
package com.tormelin;

/**
 * Turns the newer code paths on (ViewPager2Utils.submitData asks it).
 */
public final class FeatureSwitch {
    public static boolean enabled = true;

    private FeatureSwitch() {
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
