/*
 * Builds ad requests from a raw list of server ad units, keeping list order.
 */
package com.tormelin.advertise.app;

import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdType;
import com.tormelin.advertise.AdvertiseHelper;
import com.tormelin.content.response.ReadPageInsertAdInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the ad units the server lists into ad requests; units of an unknown SDK or type are left
 * out.
 */
public final class AdRequestBuilder {
    private AdRequestBuilder() {
    }

    public static List<AdvertiseHelper.AdRequest> build(List<?> units) {
        List<AdvertiseHelper.AdRequest> requests = new ArrayList<>();
        // Null input gives an empty, mutable list rather than null.
        if (units == null) {
            return requests;
        }
        for (Object item : units) {
            // Items of any other class are skipped without notice.
            if (!(item instanceof ReadPageInsertAdInfo.AdUnit)) {
                continue;
            }
            ReadPageInsertAdInfo.AdUnit unit = (ReadPageInsertAdInfo.AdUnit) item;
            try {
                // valueOf throws IllegalArgumentException for an unknown name and
                // NullPointerException for a null one; both are RuntimeExceptions, so either drops
                // only this unit.
                requests.add(new AdvertiseHelper.AdRequest(unit.adId, AdSdkType.valueOf(unit.sdk),
                        AdType.valueOf(unit.type), unit.cache));
            } catch (RuntimeException e) {
                // an SDK or type this app doesn't know
            }
        }
        return requests;
    }
}
