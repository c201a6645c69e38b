/*
 * Supplies identifiers for the device. hasPhoneStatePermission asks the package manager about
 * READ_PHONE_STATE. getDeviceId fills the static deviceId in a fixed order: a random UUID when
 * DeviceIdPolicy asks for one, then ANDROID_ID from Settings.Secure, then Settings.System. Once
 * the field is non-empty, every later call returns it unchanged for the life of the process.
 */
package com.tormelin.commonlib.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.tormelin.commonlib.AppContext;

import java.util.UUID;

public class DeviceIdUtil {
    private static String deviceId = "";
    public static final String getSerial(Context context) {

            return "";
    }

    /**
     * Any Throwable from the package manager is logged, and the method then reports false.
     */
    public static boolean hasPhoneStatePermission(Context context) {
        boolean granted = false;
        try {
            if (context.getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                granted = true;
            }

        } catch (Throwable e) {
            LogUtil.logThrowable(e);
        }
        return granted;
    }

    public static String getImei(Context context) {
        return "";
    }

    /**
     * The policy is consulted only while nothing is cached, so a UUID chosen earlier is kept. The
     * fallbacks read AppContext.context, which must be set before the first call.
     */
    public static String getDeviceId() {

        if (DeviceIdPolicy.getInstance().useRandomId() && TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
        }
        // ANDROID_ID is read through Settings.Secure. An empty result is not
        // kept, so the read is retried on the next call.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(AppContext.context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.System.getString(AppContext.context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        return deviceId;
    }
}
