/*
 * onAdLoad carries the typed result and onAdError the failure, while onAdLoaded and onEvent report
 * the SDK's events alongside them.
 */
package com.tormelin.advertise;

import android.os.Bundle;

/**
 * Answers one ad request: the loaded result or an error, plus the SDK's events.
 */
public interface AdLoadCallback<T extends AdEventData> {
    void onAdLoad(T t);

    void onAdError(AdError error);

    void onAdLoaded(AdEvent adEvent);

    void onEvent(String event, Bundle bundle);
}
