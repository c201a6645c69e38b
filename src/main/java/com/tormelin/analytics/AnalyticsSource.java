/*
 * Both defaults are empty, with no report and an empty view array, so an implementer overrides
 * only what it needs.
 */
package com.tormelin.analytics;

import android.view.View;

/**
 * Something shown to the user whose exposure can be reported.
 */
public interface AnalyticsSource {
    default void reportExposure() {
    }

    /**
     * The views whose exposure is reported.
     */
    default View[] getViews() {
        return new View[0];
    }
}
