/*
 * Logs a throwable at error level under the tag NetLog, with its stack trace.
 */
package com.tormelin.net.utils;

import android.util.Log;

public final class NetLog {
    private NetLog() {
    }

    public static void e(Throwable t) {
        Log.e("NetLog", String.valueOf(t), t);
    }
}
