/*
 * Wraps one private SharedPreferences file, app_preferences, which init opens. Until init runs,
 * getStore returns null and available stays false, which lets callers tell whether the store can
 * be used.
 */
package com.tormelin.commonlib;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value settings, kept in SharedPreferences. available turns true once init has
 * opened the store at the app's start.
 */
public final class AppPreferences {
    public static boolean available;
    private static Store store;

    private AppPreferences() {
    }

    public static void init(Context context) {
        store = new Store(context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE));
        available = true;
    }

    public static Store getStore() {
        return store;
    }

    public static final class Store {
        private final SharedPreferences preferences;

        Store(SharedPreferences preferences) {
            this.preferences = preferences;
        }

        public int getInt(String key, int defValue) {
            return preferences.getInt(key, defValue);
        }

        public void putInt(String key, int value) {
            // apply changes the in-memory value at once and writes to disk in the background, so a
            // getInt that follows already sees the new value.
            preferences.edit().putInt(key, value).apply();
        }
    }
}
