/*
 * Adds the events of a shown ad to the load callbacks of AdLoadCallback; T is the type of the
 * loaded result.
 */
package com.tormelin.advertise;

/**
 * Hears a shown ad: exposure, click, close and pay events.
 */
public interface NormalAdvertiseListener<T extends AdEventData> extends AdLoadCallback<T> {
    void onADClicked(AdEvent adEvent);

    void onAdClose(AdEvent adEvent);

    void onAdExposure(AdEvent adEvent);

    void onPayEvent(AdEvent adEvent);
}
