/*
 * Collects the pieces of a reward-ad request: AdRequest names one slot, the listener interfaces
 * hear failed slots, and static helpers build the cancel error, format errors for logs and release
 * unused ads. describeError and formatError give the same text; release and releaseAd do the same,
 * and both skip null.
 */
package com.tormelin.advertise;

/**
 * What a reward-ad request is made of, and its shared error and release helpers.
 */
public final class AdvertiseHelper {
    private AdvertiseHelper() {
    }

    /**
     * Code 9995 ends a request chain at once (RewardAdvertiseHelper.handleOnAdError).
     */
    public static AdError createCancelError(AdRequest request) {
        // A null request still yields an error, tagged NONE with empty ids, so the caller always
        // gets code 9995 back.
        return request == null
                ? new AdError(AdSdkType.NONE, AdType.NONE, "", "", 9995, "The request was canceled.")
                : new AdError(request.adSdkType, request.adType, "", request.adUnitId, 9995, "The request was canceled.");
    }

    public static String describeError(AdError error) {
        // For a canceled MAX rewarded slot u1 this gives "MAX/REWARDED_VIDEO u1 code:9995 The
        // request was canceled."; a null error gives "null".
        return error == null ? "null" : error.adSdkType + "/" + error.adType + " " + error.adUnitId
                + " code:" + error.errorCode + " " + error.errorMessage;
    }

    public static String formatError(AdError error) {
        return describeError(error);
    }

    /**
     * Gives an ad that nobody will show back to its SDK.
     */
    public static void release(LoadedAd ad) {
        if (ad != null) {
            ad.release();
        }
    }

    public static void releaseAd(LoadedAd ad) {
        release(ad);
    }

    /**
     * One ad slot to request. A cache-backed slot is loaded through the warehouse's queue, so a
     * result that comes late is kept for the next show.
     */
    public static class AdRequest {
        public String adUnitId;
        public AdSdkType adSdkType;
        public AdType adType;
        public boolean supportCache;
        public String keyWords;

        public AdRequest() {
        }

        public AdRequest(String adUnitId, AdSdkType adSdkType, AdType adType, boolean supportCache) {
            this.adUnitId = adUnitId;
            this.adSdkType = adSdkType;
            this.adType = adType;
            this.supportCache = supportCache;
        }

        public boolean isValid() {
            // A slot needs a non-empty unit id and an SDK other than NONE; the ad type isn't
            // checked, so a null type still passes.
            return adUnitId != null && adUnitId.length() > 0 && adSdkType != null && adSdkType != AdSdkType.NONE;
        }

        public boolean supportCache() {
            return supportCache;
        }

        @Override
        public String toString() {
            // Gives, for example, "MAX/REWARDED_VIDEO:u1(cache)" for a cache-backed slot.
            return adSdkType + "/" + adType + ":" + adUnitId + (supportCache ? "(cache)" : "");
        }
    }

    /**
     * Told of each item of a request chain that failed before the chain moved on.
     */
    public interface AdRequestErrorListener {
        void onError(AdError error, AdRequest request);
    }

    /**
     * The caller's settings of a reward-ad request; it hears the failed items.
     */
    public interface AdvertiseConfig extends AdRequestErrorListener {
    }
}
