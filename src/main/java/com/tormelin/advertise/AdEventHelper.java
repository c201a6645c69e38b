/*
 * Both methods ignore their arguments and return at once, so a listener can delegate to them for
 * events it does not handle.
 */
package com.tormelin.advertise;

import android.os.Bundle;

/**
 * An ad listener's default behaviour for the events it doesn't act on: none.
 */
public final class AdEventHelper {
    private AdEventHelper() {
    }

    public static void onAdLoaded(AdLoadCallback<?> listener, AdEvent adEvent) {
    }

    public static void onEvent(AdLoadCallback<?> listener, String event, Bundle bundle) {
    }
}
