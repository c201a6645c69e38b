/*
 * Hands each analytics call to every AnalyticsApi provider found by ServiceLoader. getApis loads
 * the list lazily under the instance lock; each then runs one call per provider inside a try, so a
 * provider that throws is logged under its class name and the loop goes on. The public methods
 * only wrap their arguments in a lambda for each.
 */
package com.tormelin.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

/**
 * Hands each event to every AnalyticsApi of the app. A provider that throws is logged and skipped,
 * so one SDK's fault reaches neither the caller nor the other providers.
 */
public final class AnalyticsManager {
    private static final String TAG = "AnalyticsManager";
    private static final AnalyticsManager instance = new AnalyticsManager();
    private List<AnalyticsApi> apis;

    public static AnalyticsManager getInstance() {
        return instance;
    }

    /**
     * The providers, loaded once.
     */
    synchronized List<AnalyticsApi> getApis() {
        // Synchronized so that two first calls can't both run the ServiceLoader; later calls
        // return the stored list, so a provider added afterwards is never seen.
        if (apis == null) {
            List<AnalyticsApi> found = new ArrayList<>();
            // Uses this interface's class loader, so the lookup doesn't depend on the thread's
            // context loader.
            for (AnalyticsApi api : ServiceLoader.load(AnalyticsApi.class, AnalyticsApi.class.getClassLoader())) {
                found.add(api);
            }
            apis = found;
        }
        return apis;
    }

    private interface Call {
        void on(AnalyticsApi api);
    }

    private void each(Call call) {
        for (AnalyticsApi api : getApis()) {
            try {
                call.on(api);
            } catch (Throwable t) {
                Log.e(TAG, api.getClass().getName(), t);
            }
        }
    }

    public void init(final Context context) {
        each(api -> api.init(context));
    }

    public void logEvent(final String event) {
        each(api -> api.logEvent(event));
    }

    public void logEvent(final Context context, final String event, final Map<String, String> params) {
        each(api -> api.logEvent(context, event, params));
    }

    public void logEvent(final Context context, final String event, final Bundle bundle) {
        each(api -> api.onEvent(context, event, bundle));
    }

    /**
     * Each provider hands the launch link it has to the listener.
     */
    public void handleAppLink(final Context context, final LinkListener listener) {
        each(api -> api.handleAppLink(context, listener));
    }

    public void requestInstallRefer(final LinkListener listener) {
        each(api -> api.requestInstallRefer(listener));
    }
}
