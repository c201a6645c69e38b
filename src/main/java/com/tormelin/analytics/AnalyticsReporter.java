/*
 * Passes a caught throwable to Analytics.reportException and does nothing more.
 */
package com.tormelin.analytics;

/**
 * Reports caught errors to analytics.
 */
public final class AnalyticsReporter {
    private AnalyticsReporter() {
    }

    public static void reportError(Throwable t) {
        Analytics.reportException(t);
    }
}
