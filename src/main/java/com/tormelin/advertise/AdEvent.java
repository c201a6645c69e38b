/*
 * A data holder that extends AdEventData, so it also carries costTime. valueInfo can be reached
 * directly or through the revenueParams getter and setter.
 */
package com.tormelin.advertise;

import java.util.Map;

/**
 * One ad's event: which SDK, ad type and unit. valueInfo holds the ad's value (valueMicrosSa) as
 * the SDK reports it; Kotlin writes it under the name revenueParams.
 */
public class AdEvent extends AdEventData {
    public AdSdkType adSdkType;
    public AdType adType;
    public String appId;
    public String adUnitId;
    public Map<String, ?> valueInfo;

    public AdEvent() {
    }

    public AdEvent(AdSdkType adSdkType, AdType adType, String appId, String adUnitId) {
        this.adSdkType = adSdkType;
        this.adType = adType;
        this.appId = appId;
        this.adUnitId = adUnitId;
    }

    /**
     * The getter and setter read and write valueInfo itself, so both names refer to the same map.
     */
    public Map<String, ?> getRevenueParams() {
        return valueInfo;
    }

    public void setRevenueParams(Map<String, ?> revenueParams) {
        valueInfo = revenueParams;
    }
}
