/*
 * A static debug flag, off by default and returned by both getters, plus helpers that format
 * AdvertiseFactory's load steps under one log tag. The log helpers do not check the flag
 * themselves.
 */
package com.tormelin.advertise;

import java.util.List;
import java.util.Set;

/**
 * The ad code's debug switch and the debug lines of AdvertiseFactory's loading.
 */
public final class AdDebugSwitch {
    private static final String TAG = "ADVERTISE_LOG";
    public static boolean enabled;

    private AdDebugSwitch() {
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isDebug() {
        return enabled;
    }

    public static void logLoadServices(int startSize, int sourceSize, List<AdvertiseApi> adds, List<AdvertiseApi> pending) {
        // Only entries past startSize count as added: with startSize 2 and five adds it logs
        // added:3, and pending is shown as its size before and after.
        AdLogger.d(TAG, "loadServices added:" + (adds.size() - startSize) + ", pending:" + sourceSize + "->" + pending.size());
    }

    public static void logLoadSdks(String phase, String reason, boolean hasFilter, Set<AdSdkType> filter, int source, int loaded, int pending) {
        // The filter set is printed only when hasFilter is true; otherwise the line shows none.
        AdLogger.d(TAG, "loadSdks " + phase + " " + reason + ", filter:" + (hasFilter ? filter : "none")
                + ", source:" + source + ", loaded:" + loaded + ", pending:" + pending);
    }

    public static void logDeferred(String from, AdvertiseApi api, int pending) {
        AdLogger.d(TAG, from + " deferred " + api.getSupportSdk() + ", pending:" + pending);
    }

    public static void logLoaded(String from, AdvertiseApi api) {
        AdLogger.d(TAG, from + " loaded " + api.getSupportSdk());
    }

    public static void logClear(int before, int after) {
        AdLogger.d(TAG, "clearApis " + before + "->" + after);
    }
}
