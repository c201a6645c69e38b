/*
 * Declares the hook AdLogger calls after each logcat write; throwable is null for debug lines.
 */
package com.tormelin.advertise;

/**
 * Receives every line AdLogger writes.
 */
public interface AdLogListener {
    void onLog(String tag, String message, Throwable throwable);
}
