/*
 * Makes random (version 4) UUIDs as 36-character hyphenated strings.
 */
package com.tormelin.commonlib.utils;

import java.util.UUID;

public final class GuidUtils {
    private GuidUtils() {
    }

    /**
     * A new unique id on every call.
     */
    public static String getUniqueGuid() {
        return UUID.randomUUID().toString();
    }
}
