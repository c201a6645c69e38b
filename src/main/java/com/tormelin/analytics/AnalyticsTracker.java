/*
 * Builds a property map for one page element and sends it through Analytics.trackEvent as
 * element_expose or element_click, chosen by isExposure. trackRecharge maps an offer of a
 * chapter's pay panel onto the same event, with the book id as source.
 */
package com.tormelin.analytics;

import android.app.Activity;
import android.view.View;

import com.tormelin.bookread.text.readfile.BookChapterInfo;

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
        // Null values go into the map as they are, since HashMap accepts them.
        Analytics.trackEvent(isExposure ? ELEMENT_EXPOSE : ELEMENT_CLICK, properties);
    }

    /**
     * A recharge offer of a chapter's pay panel shown (or clicked) at position. ExposeTracker's
     * trackPayExpose and trackRechargeExpose and ExposureTracker.trackExposure are other forms of
     * trackElement.
     */
    public static void trackRecharge(Activity activity, BookChapterInfo chapter, int position, String sensorsData,
                                     String elementId, boolean isExposure) {
        // A null activity or chapter passes null on instead of throwing; the offer's position
        // becomes index, and title is always null.
        trackElement(activity == null ? null : activity.getWindow().getDecorView(), chapter == null ? null : chapter.bookId,
                position, null, sensorsData, elementId, isExposure);
    }
}
