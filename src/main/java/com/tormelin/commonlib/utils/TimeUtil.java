/*
 * Formats the current time in the default time zone as yyyy-MM-dd HH:mm:ss, with a 24-hour clock
 * and the US locale.
 */
package com.tormelin.commonlib.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeUtil {
    private TimeUtil() {
    }

    public static String getCurrentTimeString() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
