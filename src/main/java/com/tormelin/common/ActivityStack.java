/*
 * Singleton list of activities guarded by the instance lock, so push, remove and lookups from
 * different threads do not interleave.
 */
package com.tormelin.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's live activities in the order they were created (AppStateHelper keeps it).
 */
public final class ActivityStack {
    private static final ActivityStack instance = new ActivityStack();
    private final List<Activity> activities = new ArrayList<>();

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return instance;
    }

    public synchronized void push(Activity activity) {
        // Duplicates are not checked, and since remove takes out one entry, an activity pushed
        // twice needs two removes.
        activities.add(activity);
    }

    public synchronized void remove(Activity activity) {
        activities.remove(activity);
    }

    /**
     * The newest live activity of that class, or null.
     */
    public synchronized Activity findActivity(Class<?> type) {
        // Walks from the end, so the most recently pushed match wins.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            // Finishing activities are skipped, e.g. one that is closing while a newer one opens;
            // subclasses of the type also match.
            if (type.isInstance(activity) && !activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }
}
