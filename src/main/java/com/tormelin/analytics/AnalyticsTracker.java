package com.tormelin.analytics;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracks the exposure and clicks of a page element as an analytics event.
 */
public final class AnalyticsTracker {
    public static final String ELEMENT_EXPOSE = "element_expose";
    public static final String ELEMENT_CLICK = "element_click";

    private AnalyticsTracker() {
    }

    public static void trackElement(View view, String source, int index, String title, String sensorsData,
                                    String elementId, boolean isExposure) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("element_id", elementId);
        properties.put("source", source);
        properties.put("index", index);
        properties.put("title", title);
        properties.put("sensors_data", sensorsData);
        Analytics.trackEvent(isExposure ? ELEMENT_EXPOSE : ELEMENT_CLICK, properties);
    }
}
