/*
 * A shared instance holding one public flag, randomId, which starts false. useRandomId only
 * reports it, and whoever sets it decides the policy.
 */
package com.tormelin.commonlib.utils;

/**
 * Whether the device id may be ANDROID_ID, or must be a random id made per launch.
 */
public final class DeviceIdPolicy {
    private static final DeviceIdPolicy instance = new DeviceIdPolicy();
    public boolean randomId;

    public static DeviceIdPolicy getInstance() {
        return instance;
    }

    public boolean useRandomId() {
        return randomId;
    }
}
