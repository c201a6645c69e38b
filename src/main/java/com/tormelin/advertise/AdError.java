/*
 * A plain data holder whose public fields can also be set after construction.
 */
package com.tormelin.advertise;

/**
 * A failed ad request or show: which SDK, ad type and unit, the error code and messages.
 */
public class AdError {
    public AdSdkType adSdkType;
    public AdType adType;
    public String appId;
    public String adUnitId;
    public int errorCode;
    public String errorMessage;
    public String mediatedNetworkErrorMessage;
    /**
     * No constructor sets costTime, so it stays 0 unless assigned.
     */
    public long costTime;

    /**
     * Leaves every field at its default: null references and 0 numbers.
     */
    public AdError() {
    }

    public AdError(AdSdkType adSdkType, AdType adType, String appId, String adUnitId, int errorCode, String errorMessage) {
        // The short form sets the mediated-network message to an empty string, not null.
        this(adSdkType, adType, appId, adUnitId, errorCode, errorMessage, "");
    }

    public AdError(AdSdkType adSdkType, AdType adType, String appId, String adUnitId, int errorCode, String errorMessage,
                   String mediatedNetworkErrorMessage) {
        this.adSdkType = adSdkType;
        this.adType = adType;
        this.appId = appId;
        this.adUnitId = adUnitId;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.mediatedNetworkErrorMessage = mediatedNetworkErrorMessage;
    }
}
