package com.tormelin.advertise;

import java.util.List;

/**
 * Chooses which of the cached ads is shown.
 */
public interface AdValueComparator {
    /**
     * Null for an empty list.
     */
    LoadedAd pickBest(List<LoadedAd> ads);
}
