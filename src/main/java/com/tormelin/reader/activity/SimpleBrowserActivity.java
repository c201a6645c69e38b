/*
 * Reuses BrowserActivity as it is; its start builds the same URL intent but sets no mode extra.
 */
package com.tormelin.reader.activity;

import android.content.Context;

/**
 * The in-app browser in the app's own process.
 */
public class SimpleBrowserActivity extends BrowserActivity {
    public static void start(Context context, String url) {
        context.startActivity(intent(context, SimpleBrowserActivity.class, url));
    }
}
