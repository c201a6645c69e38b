package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.appsflyer.deeplink.DeepLink;
import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for AppsFlyer's SDK (AppsFlyerLib), whose attribution service can't be reached; the served
 * 6.13.0 also lacks logAdRevenue. It records what the app sends (key, user id, events, ad revenue)
 * and calls back as the SDK does, on the main thread: start gives this install an id and delivers
 * the conversion data (an organic install, is_first_launch true only on the install's first start),
 * and the link of the first activity started after start (its intent data), or none, comes back to
 * the deep-link listener: deep_link_value of the link, else the link itself.
 */
public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    private final Handler main = new Handler(Looper.getMainLooper());
    public String appKey;
    public String customerUserId;
    public final List<String> events = Collections.synchronizedList(new ArrayList<>());
    public final List<Map<String, Object>> eventValues = Collections.synchronizedList(new ArrayList<>());
    public final List<AFAdRevenueData> adRevenues = Collections.synchronizedList(new ArrayList<>());
    private AppsFlyerConversionListener conversionListener;
    private DeepLinkListener deepLinkListener;
    private DeepLinkResult pendingResult;
    private boolean deepLinkDone;
    private Application application;
    private String uid;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    /**
     * Empty here, so the flag is ignored; the SDK turns its debug logging on or off.
     */
    public void setDebugLog(boolean debug) {
    }

    public AppsFlyerLib init(String key, AppsFlyerConversionListener listener, Context context) {
        appKey = key;
        conversionListener = listener;
        return this;
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
    }

    public synchronized void start(Context context) {
        if (application == context.getApplicationContext()) {
            return;
        }
        application = (Application) context.getApplicationContext();
        deepLinkDone = false;
        SharedPreferences store = application.getSharedPreferences("appsflyer_stand_in", Context.MODE_PRIVATE);
        uid = store.getString("uid", null);
        final boolean firstLaunch = uid == null;
        if (firstLaunch) {
            uid = System.currentTimeMillis() + "-" + UUID.randomUUID().getMostSignificantBits();
            store.edit().putString("uid", uid).apply();
        }
        application.registerActivityLifecycleCallbacks(new LinkWatcher());
        final AppsFlyerConversionListener listener = conversionListener;
        main.post(() -> {
            Map<String, Object> data = new HashMap<>();
            data.put("af_status", "Organic");
            data.put("is_first_launch", firstLaunch);
            if (listener != null) {
                listener.onConversionDataSuccess(data);
            }
        });
    }

    public synchronized void subscribeForDeepLink(DeepLinkListener listener) {
        deepLinkListener = listener;
        if (pendingResult != null) {
            deliver(pendingResult);
        }
    }

    public synchronized String getAppsFlyerUID(Context context) {
        return uid;
    }

    /**
     * Events are only recorded in the public lists, never sent, and the listener always hears
     * success; the SDK reports send failures through onError.
     */
    public void logEvent(Context context, String eventName, Map<String, Object> values, AppsFlyerRequestListener listener) {
        events.add(eventName);
        eventValues.add(values);
        if (listener != null) {
            main.post(listener::onSuccess);
        }
    }

    /**
     * The additional parameters are dropped here; the SDK sends them with the revenue.
     */
    public void logAdRevenue(AFAdRevenueData revenue, Map<String, Object> additionalParameters) {
        adRevenues.add(revenue);
    }

    private synchronized void onActivity(Activity activity) {
        Uri link = activity.getIntent() == null ? null : activity.getIntent().getData();
        if (link == null && deepLinkDone) {
            return;
        }
        deepLinkDone = true;
        DeepLink deepLink = null;
        if (link != null) {
            Map<String, Object> click = new HashMap<>();
            if (link.isHierarchical()) {
                for (String name : link.getQueryParameterNames()) {
                    click.put(name, link.getQueryParameter(name));
                }
            }
            click.put("link", link.toString());
            Object value = click.get("deep_link_value");
            deepLink = new DeepLink(click, value != null ? value.toString() : link.toString());
        }
        DeepLinkResult result = new DeepLinkResult(deepLink == null ? DeepLinkResult.Status.NOT_FOUND : DeepLinkResult.Status.FOUND, deepLink);
        if (deepLinkListener == null) {
            pendingResult = result;
        } else {
            deliver(result);
        }
    }

    private void deliver(final DeepLinkResult result) {
        final DeepLinkListener listener = deepLinkListener;
        pendingResult = null;
        main.post(() -> listener.onDeepLinking(result));
    }

    private final class LinkWatcher implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle state) {
            onActivity(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle state) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
