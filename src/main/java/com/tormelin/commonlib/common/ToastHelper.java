/*
 * Shows a short toast from any thread by posting it to the main thread through ThreadHelper. Both
 * overloads do nothing while AppContext.context is unset, and a null text is dropped.
 */
package com.tormelin.commonlib.common;

import android.widget.Toast;

import com.tormelin.commonlib.AppContext;
import com.tormelin.frame.ThreadHelper;

/**
 * Short toasts on the main thread, from any thread.
 */
public final class ToastHelper {
    private ToastHelper() {
    }

    public static void show(int resId) {
        if (AppContext.context != null) {
            show(AppContext.context.getString(resId));
        }
    }

    public static void show(final CharSequence text) {
        if (AppContext.context == null || text == null) {
            return;
        }
        ThreadHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppContext.context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
