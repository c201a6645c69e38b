package com.tormelin.analytics;

/**
 * Something shown to the user whose exposure can be reported.
 */
public interface AnalyticsSource {
    default void reportExposure() {
    }
}
