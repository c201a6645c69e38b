/*
 * Reads one manifest meta-data value as a string, with a fallback.
 */
package com.tormelin;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The app's manifest settings (meta-data). getConfigValue and ManifestConfig.getValue are other
 * names of getMetaData with "" for a missing value.
 */
public final class MetaDataUtils {
    private MetaDataUtils() {
    }

    public static String getMetaData(Context context, String key, String defValue) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // A missing meta-data block and a missing key both give defValue; any other value
            // comes back through toString, so an integer 5 returns "5".
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? defValue : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return defValue;
        }
    }
}
