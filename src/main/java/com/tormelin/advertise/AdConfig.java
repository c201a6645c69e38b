/*
 * Global ad settings held in plain static fields that can be changed at runtime.
 */
package com.tormelin.advertise;

/**
 * Which ad SDKs the app may load: 1 AdMob only, 3 MAX only, 99 both, any other value neither.
 */
public final class AdConfig {
    /**
     * Defaults to 99, so both SDKs may load until it is changed.
     */
    public static int adConfigType = 99;

    /*
     * Timeouts of the reward-ad requests, in seconds, and whether a cancel is answered with an error.
     */
    /** One preload in the warehouse. */
    public static int loadTimeoutSeconds = 15;
    /** A whole request chain, from its start to its result, and until its ad may still be shown. */
    public static int requestTimeoutSeconds = 30;
    /** Read by none of the reward-ad checks. */
    public static int backgroundTimeoutSeconds = 30;
    public static boolean cancelCallbackEnabled = true;

    private AdConfig() {
    }

    /**
     * Reads the current value of the static field, so a runtime change is seen on the next call.
     */
    public static int getAdConfigType() {
        return adConfigType;
    }
}
