/*
 * Writes the ad code's log lines to logcat, then hands each line to one shared, optional
 * AdLogListener held in a static field. d, debug and log all go through d; e keeps the throwable
 * for both outputs; showTip logs under a fixed tag and then shows a toast.
 */
package com.tormelin.advertise;

import android.content.Context;
import android.util.Log;

import com.tormelin.commonlib.common.ToastHelper;

/**
 * The ad code's log: each line goes to logcat and to the log listener, if one is set.
 */
public final class AdLogger {
    private static AdLogListener logListener;

    private AdLogger() {
    }

    public static void setLogListener(AdLogListener listener) {
        logListener = listener;
    }

    public static AdLogListener getLogListener() {
        return logListener;
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
        // Reads the field once into a local, so a setLogListener(null) from another thread between
        // the check and the call can't null it mid-way.
        AdLogListener listener = logListener;
        if (listener != null) {
            listener.onLog(tag, message, null);
        }
    }

    public static void debug(String tag, String message) {
        d(tag, message);
    }

    public static void log(String tag, String message) {
        d(tag, message);
    }

    public static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
        AdLogListener listener = logListener;
        if (listener != null) {
            listener.onLog(tag, message, throwable);
        }
    }

    /**
     * A debugging tip for the developer: logged, and shown as a toast.
     */
    public static void showTip(Context context, String title, String message) {
        d("ADVERTISE_LOG", title + ": " + message);
        ToastHelper.show(title + "\n" + message);
    }
}
