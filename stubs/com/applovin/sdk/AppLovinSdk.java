// Stand-in for AppLovin's SDK (com.applovin:applovin-sdk is not served and its ad network can't be reached here):
// one SDK per process; initialize completes on the main thread, as the real SDK reports it.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AppLovinSdk {
    /** MaxAdvertiseImpl.destroy clears this field by name. */
    private static AppLovinSdk instance;

    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private AppLovinSdkInitializationConfiguration configuration;
    private boolean initialized;

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /** The first call starts the initialisation; every listener hears once it is done. */
    public void initialize(AppLovinSdkInitializationConfiguration configuration, SdkInitializationListener listener) {
        this.configuration = configuration;
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = true;
            if (listener != null) {
                listener.onSdkInitialized(new AppLovinSdkConfiguration());
            }
        });
    }

    /**
     * Only logs the SDK key here; the SDK opens its mediation debugger screen instead.
     */
    public void showMediationDebugger() {
        Log.i("AppLovinSdk", "mediation debugger, sdk key " + (configuration == null ? null : configuration.getSdkKey()));
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }
}
