/*
 * Static holders filled by whichever code obtains the ids. Each getter returns null until its
 * setter has run, and a later call to the setter replaces the value.
 */
package com.tormelin;

/**
 * The ids the analytics SDKs give this device: AppsFlyer's id and Facebook's anonymous id
 * (DeviceInfo is another name of this class).
 */
public final class DeviceIds {
    private static String appsFlyerId;
    private static String anonymousDeviceId;

    private DeviceIds() {
    }

    public static void setAppsFlyerId(String id) {
        appsFlyerId = id;
    }

    public static String getAppsFlyerId() {
        return appsFlyerId;
    }

    public static void setAnonymousDeviceId(String id) {
        anonymousDeviceId = id;
    }

    public static String getAnonymousDeviceId() {
        return anonymousDeviceId;
    }
}
