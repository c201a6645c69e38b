/*
 * Names the ad formats that a request or an error is tagged with.
 */
package com.tormelin.advertise;

/**
 * The kinds of ads.
 */
public enum AdType {
    NONE, BANNER, NATIVE, NATIVE_VIDEO, SPLASH, REWARDED_VIDEO, INTERSTITIAL
}
