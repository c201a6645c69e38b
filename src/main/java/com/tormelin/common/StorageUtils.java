/*
 * Both methods resolve a relative path against StorageProfile's root directory. getExistFilePath
 * also checks File.exists, which is true for directories too, so it returns a folder's path as
 * well.
 */
package com.tormelin.common;

import com.tormelin.commonlib.storage.StorageProfile;

import java.io.File;

public final class StorageUtils {
    private StorageUtils() {
    }

    /**
     * The absolute path of a file under the storage root, or null when it is not there.
     */
    public static String getExistFilePath(String relativePath) {
        File file = new File(StorageProfile.getInstance().getRootDir(), relativePath);
        return file.exists() ? file.getAbsolutePath() : null;
    }

    /**
     * The absolute path of a file under the storage root, whether it is there or not.
     */
    public static String getPath(String relativePath) {
        return new File(StorageProfile.getInstance().getRootDir(), relativePath).getAbsolutePath();
    }
}
