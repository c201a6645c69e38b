/*
 * Serializable data for an ad placed on a page of its own: the ad units to try, the offer to read
 * without ads, and a position id. Each unit gives an ad id, an SDK, an ad type and a cache flag.
 */
package com.tormelin.content.response;

import java.io.Serializable;
import java.util.List;

/**
 * The ad the server asks the reader to put on a page of its own between a chapter's pages.
 */
public class ReadPageInsertAdInfo implements Serializable {
    /** The ad units to request, best first. */
    public List<AdUnit> admobAdList;
    public DelAdInfo readPageInsertDelAd;
    public String readPageInsertAdPositionId;

    public static class AdUnit implements Serializable {
        public String adId;
        /** An AdSdkType name, e.g. MAX. */
        public String sdk;
        /** An AdType name, e.g. NATIVE. */
        public String type;
        public boolean cache;
    }
}
