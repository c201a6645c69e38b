/*
 * A singleton over a private SharedPreferences file named "app_storage". It reaches the file
 * through ThreadHelper.applicationContext, which ApplicationReader.onCreate sets.
 */
package com.tormelin.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormelin.frame.ThreadHelper;

/**
 * The app's stored switches, in SharedPreferences.
 */
public final class AppStorage {
    private static final AppStorage instance = new AppStorage();

    private AppStorage() {
    }

    public static AppStorage getInstance() {
        return instance;
    }

    private SharedPreferences preferences() {
        return ThreadHelper.applicationContext.getSharedPreferences("app_storage", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        preferences().edit().putBoolean(key, value).apply();
    }
}
