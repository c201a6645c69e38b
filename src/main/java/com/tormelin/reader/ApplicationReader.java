/*
 * Sets up process-wide state when the Application is created: the static context and main-thread
 * handler, shared helpers and preferences, then the once-only part in initialize. onCreate fills
 * the statics before it calls initialize, whose guard returns early while context is still null,
 * so setup cannot run before onCreate has run in this process.
 */
package com.tormelin.reader;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fenberen.pay.base.PayConstants;
import com.tormelin.analytics.Analytics;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.AppPreferences;
import com.tormelin.commonlib.utils.LogUtil;
import com.tormelin.frame.AppStateHelper;
import com.tormelin.frame.ThreadHelper;

/**
 * The app's Application. It keeps the static context and main-thread handler that the rest of the
 * code reads, and sets up the app's parts once per process.
 */
public class ApplicationReader extends Application {
    public static Context context;
    public static Handler handler;
    private static boolean initialized;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        handler = new Handler(Looper.getMainLooper());
        AppContext.init(this);
        ThreadHelper.applicationContext = ThreadHelper.baseContext = ThreadHelper.appContext = this;
        AppPreferences.init(this);
        AppStateHelper.register(this);
        initialize(false);
    }

    /**
     * Sets up the app's parts once per process; a service of another process calls it with true
     * before it works.
     */
    public static synchronized void initialize(boolean fromService) {
        // A call made before onCreate has set context returns without setting the flag, so a later
        // call can still do the setup. Because the method is synchronized, two threads cannot both
        // run it.
        if (initialized || context == null) {
            return;
        }
        initialized = true;
        LogUtil.setLevel(LogUtil.warnFlag | LogUtil.errorFlag);
        Analytics.initialize((Application) context);
        ReaderAds.start();
        PayConstants.init(context);
    }
}
