/*
 * Picks the ad with the highest value in one scan.
 */
package com.tormelin.advertise;

import java.util.List;

/**
 * The ad worth the most wins; on a tie, the first in request order.
 */
public class DefaultAdValueComparator implements AdValueComparator {
    @Override
    public LoadedAd pickBest(List<LoadedAd> ads) {
        LoadedAd best = null;
        for (LoadedAd ad : ads) {
            // Only a strictly greater value replaces best, so on a tie the earlier ad stays; an
            // empty list returns null.
            if (best == null || ValueComparator.compare(best, ad) < 0) {
                best = ad;
            }
        }
        return best;
    }
}
