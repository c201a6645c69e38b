/*
 * Subtypes such as AdEvent add the ad's details; costTime defaults to 0.
 */
package com.tormelin.advertise;

/**
 * What an ad request hands back: the base of every result, with how long the SDK took.
 */
public class AdEventData {
    public long costTime;
}
