/*
 * Sends an event with value and type properties through Analytics.trackEvent, building a fresh map
 * on each call so no call shares one.
 */
package com.tormelin.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports an event with a value and its type through Analytics.
 */
public final class EventReporter {
    private EventReporter() {
    }

    public static void report(String event, String value, String type) {
        Map<String, Object> params = new HashMap<>();
        params.put("value", value);
        params.put("type", type);
        Analytics.trackEvent(event, params);
    }
}
