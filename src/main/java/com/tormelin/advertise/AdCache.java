/*
 * A synchronized list of loaded ads keyed by ad unit. find returns the oldest valid ad of a unit
 * without removing it, and take removes it. put ignores duplicates, and removeAll, clearAll and
 * trim release everything they drop through AdvertiseHelper, while consume removes an ad without
 * releasing it.
 */
package com.tormelin.advertise;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Loaded ads waiting to be shown, oldest first. Ads that are no longer valid are never handed out.
 */
public class AdCache<T extends LoadedAd> {
    private final List<T> ads = new ArrayList<>();

    public synchronized T find(AdvertiseHelper.AdRequest request) {
        return request == null ? null : first(request.adUnitId, false);
    }

    public synchronized T take(String adUnitId) {
        return first(adUnitId, true);
    }

    /**
     * The caller holds the lock. Removing inside the for-each loop does not break the iteration,
     * because the method returns right after.
     */
    private T first(String adUnitId, boolean remove) {
        for (T ad : ads) {
            // Invalid ads are skipped here, not removed, and trim drops them later; an ad with a
            // null unit never matches.
            if (ad.isValid() && ad.adUnitId != null && ad.adUnitId.equals(adUnitId)) {
                if (remove) {
                    ads.remove(ad);
                }
                return ad;
            }
        }
        return null;
    }

    public synchronized void put(T ad) {
        // contains uses equals, so an ad already in the list is not added twice.
        if (ad != null && !ads.contains(ad)) {
            ads.add(ad);
        }
    }

    public synchronized void consume(T ad) {
        ads.remove(ad);
    }

    public synchronized List<String> getAdUnitIds() {
        List<String> ids = new ArrayList<>();
        for (T ad : ads) {
            // Invalid ads are listed too, and a unit appears once for each cached ad.
            ids.add(ad.adUnitId);
        }
        return ids;
    }

    /**
     * Drops and releases every ad of the given units; returns how many.
     */
    public synchronized int removeAll(String[] adUnitIds) {
        int removed = 0;
        for (Iterator<T> it = ads.iterator(); it.hasNext(); ) {
            T ad = it.next();
            for (String id : adUnitIds) {
                if (id != null && id.equals(ad.adUnitId)) {
                    it.remove();
                    AdvertiseHelper.release(ad);
                    removed++;
                    // One matching id is enough, so the remaining ids are not checked for this ad.
                    break;
                }
            }
        }
        return removed;
    }

    public synchronized void clearAll() {
        for (T ad : ads) {
            AdvertiseHelper.release(ad);
        }
        ads.clear();
    }

    /**
     * Drops and releases the ads that can no longer be shown.
     */
    public synchronized void trim() {
        for (Iterator<T> it = ads.iterator(); it.hasNext(); ) {
            T ad = it.next();
            if (!ad.isValid()) {
                it.remove();
                AdvertiseHelper.release(ad);
            }
        }
    }
}
