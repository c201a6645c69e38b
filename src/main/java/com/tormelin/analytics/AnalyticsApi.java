/*
 * Declares one analytics provider's calls: setup, event logging in several forms, broadcast
 * handling and link delivery. The two link calls finish later: the provider calls the LinkListener
 * once its SDK has the link.
 */
package com.tormelin.analytics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tormelin.advertise.AdSdkType;

import java.util.Map;

/**
 * An analytics SDK of the app. Implementations are found with ServiceLoader (a line in
 * META-INF/services/com.tormelin.analytics.AnalyticsApi) and reached through AnalyticsManager;
 * AnalyticsApiAdapter does nothing for the calls a provider leaves out.
 */
public interface AnalyticsApi {
    void init(Context context);

    void logEvent(String event);

    void logEvent(String key, String value);

    void logEvent(Context context, String event, Map<String, String> params);

    /**
     * Takes a Bundle; AnalyticsManager's Bundle form of logEvent lands here.
     */
    void onEvent(Context context, String event, Bundle bundle);

    AdSdkType getSdkType();

    void onReceive(Context context, Intent intent);

    /**
     * Hands the install's attribution link to the listener once the SDK has it.
     */
    void requestInstallRefer(LinkListener listener);

    /**
     * Hands the link the app was opened with (deep or deferred) to the listener once the SDK has it.
     */
    void handleAppLink(Context context, LinkListener listener);
}
