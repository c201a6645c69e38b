/*
 * One shared instance gives the app's storage root. It uses the internal files folder when
 * getExternalFilesDir returns null. AppContext.context must be set before getRootDir.
 */
package com.tormelin.commonlib.storage;

import android.content.Context;

import com.tormelin.commonlib.AppContext;

import java.io.File;

/**
 * The app's storage root: its external files folder, or its internal one when there is no
 * external storage.
 */
public final class StorageProfile {
    private static final StorageProfile instance = new StorageProfile();

    public static StorageProfile getInstance() {
        return instance;
    }

    public File getRootDir() {
        Context context = AppContext.context;
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }
}
