package com.tormelin.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.Map;

/**
 * An analytics SDK of the app. Implementations are found with ServiceLoader (a line in
 * META-INF/services/com.tormelin.analytics.AnalyticsApi) and reached through AnalyticsManager.
 */
public interface AnalyticsApi {
    void init(Context context);

    void logEvent(String event);

    void logEvent(String key, String value);

    void logEvent(Context context, String event, Map<String, String> params);

    void onEvent(Context context, String event, Bundle bundle);
}
