/*
 * Orders loaded ads by the valueMicrosSa entry of their valueInfo map.
 */
package com.tormelin.advertise;

import convert.ValueConverter;

/**
 * Compares ads by their value (valueMicrosSa); an ad without one is worth 0.
 */
public final class ValueComparator {
    private ValueComparator() {
    }

    /**
     * Below 0 when b is worth more than a, 0 when both are worth the same.
     */
    public static int compare(LoadedAd a, LoadedAd b) {
        return Double.compare(valueOf(a), valueOf(b));
    }

    private static double valueOf(LoadedAd ad) {
        // A null ad or a null map counts as 0, so an ad without a value loses to any ad with a
        // positive one.
        return ad == null || ad.valueInfo == null ? 0d : ValueConverter.toDouble(ad.valueInfo.get("valueMicrosSa"));
    }
}
