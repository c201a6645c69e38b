package com.tormelin.advertise;

/**
 * Which ad SDKs the app may load: 1 AdMob only, 3 MAX only, 99 both, any other value neither.
 */
public final class AdConfig {
    public static int adConfigType = 99;

    private AdConfig() {
    }

    public static int getAdConfigType() {
        return adConfigType;
    }
}
