/*
 * All three methods write to the error log under one tag, with the throwable's text as the message
 * and its stack trace attached.
 */
package com.tormelin.changdulib;

import android.util.Log;

import com.tormelin.analytics.Analytics;

/**
 * Records caught errors: log and logError write them to the system log, report also sends them to
 * analytics.
 */
public final class ErrorLogger {
    private static final String TAG = "ErrorLogger";

    private ErrorLogger() {
    }

    public static void log(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }

    public static void logError(Throwable t) {
        log(t);
    }

    public static void report(Throwable t) {
        // The local log comes first, so the log line is written even if the analytics call then
        // fails.
        log(t);
        Analytics.reportException(t);
    }
}
