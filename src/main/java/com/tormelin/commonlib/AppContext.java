/*
 * Holds the Application in two public static fields that init sets together. Both stay null until
 * init runs, so getContext returns null before then.
 */
package com.tormelin.commonlib;

import android.app.Application;
import android.content.Context;

/**
 * The application context, set once at the app's start (ApplicationReader).
 */
public final class AppContext {
    public static Context context;
    public static Application instance;

    private AppContext() {
    }

    public static void init(Application application) {
        instance = application;
        context = application;
    }

    public static Context getContext() {
        return context;
    }
}
