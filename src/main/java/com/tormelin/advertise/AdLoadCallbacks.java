/*
 * Holds a static, empty default for an AdLoadCallback's loaded notice and keeps no state.
 */
package com.tormelin.advertise;

/**
 * Default bodies of AdLoadCallback: an SDK's onAdLoaded notice needs nothing more.
 */
public final class AdLoadCallbacks {
    private AdLoadCallbacks() {
    }

    public static void handleAdLoaded(AdLoadCallback<?> callback, AdEvent adEvent) {
    }
}
