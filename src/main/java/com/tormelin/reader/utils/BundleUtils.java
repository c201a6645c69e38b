/*
 * Flattens a Bundle into a string map; a null bundle gives an empty map.
 */
package com.tormelin.reader.utils;

import android.os.Bundle;

import java.util.HashMap;

/**
 * A Bundle as text pairs, to hand to another process.
 */
public final class BundleUtils {
    private BundleUtils() {
    }

    public static HashMap<String, String> convert(Bundle bundle) {
        HashMap<String, String> map = new HashMap<>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                // Each value goes through String.valueOf, so a null value becomes "null" and any
                // other object becomes its toString text.
                map.put(key, String.valueOf(bundle.get(key)));
            }
        }
        return map;
    }
}
