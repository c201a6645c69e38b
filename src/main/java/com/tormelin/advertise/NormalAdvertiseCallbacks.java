/*
 * Static handlers for NormalAdvertiseListener events that do nothing; the notify methods only
 * forward to the ignore methods, so they do nothing either, and the listener argument is never
 * read.
 */
package com.tormelin.advertise;

/**
 * NormalAdvertiseListener 回调的空实现。
 */
public final class NormalAdvertiseCallbacks {
    public static void ignoreEvent(NormalAdvertiseListener listener, AdEvent adEvent) {
    }

    public static void ignoreEventData(NormalAdvertiseListener listener, AdEventData adEventData) {
    }

    public static void discardEvent(NormalAdvertiseListener listener, AdEvent adEvent) {
    }

    /**
     * Other names of ignoreEventData and ignoreEvent.
     */
    public static void notifyAdEvent(NormalAdvertiseListener listener, AdEventData adEventData) {
        // Same no-op as ignoreEventData, so callers can use either name.
        ignoreEventData(listener, adEventData);
    }

    public static void notifyAdClicked(NormalAdvertiseListener listener, AdEvent adEvent) {
        ignoreEvent(listener, adEvent);
    }
}
