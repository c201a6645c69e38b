package com.tormelin.advertise;

/**
 * Timeouts of the reward-ad requests, in seconds, and whether a cancel is answered with an error.
 */
public final class AdConfig2 {
    /** One preload in the warehouse. */
    public static int loadTimeoutSeconds = 15;
    /** A whole request chain, from its start to its result, and until its ad may still be shown. */
    public static int requestTimeoutSeconds = 30;
    /** Read by none of the reward-ad checks. */
    public static int backgroundTimeoutSeconds = 30;
    public static boolean cancelCallbackEnabled = true;

    private AdConfig2() {
    }
}
