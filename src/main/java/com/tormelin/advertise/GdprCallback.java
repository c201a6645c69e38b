/*
 * Answers the SDK modules' consent questions and is handed over through
 * AdvertiseApi.setGDPRUpdate.
 */
package com.tormelin.advertise;

/**
 * Whether the SDKs may start and request ads, and the user's consent.
 */
public interface GdprCallback {
    boolean canRequestAds();

    boolean getGDPRResult();
}
