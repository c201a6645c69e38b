/*
 * One static lifecycle callback, installed by register, counts started activities and mirrors
 * created and destroyed activities into ActivityStack. isAppInBackground reads that count, so it
 * reports background until register has run and a first activity has started. The count and the
 * stack are shared static state for the whole process.
 */
package com.tormelin.frame;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.tormelin.common.ActivityStack;

/**
 * Whether the app is in front: it counts the app's started activities, once register has hooked
 * it to the Application; it keeps ActivityStack of the live activities.
 */
public final class AppStateHelper {
    /**
     * Started minus stopped activities. If A starts, B starts and A stops, the count is 1 and the
     * app is still in front.
     */
    private static int startedActivities;

    private static final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityStarted(Activity activity) {
            startedActivities++;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Clamped at zero, so a stop with no matching start, such as one for an activity
            // started before register, can't drive the count negative.
            startedActivities = Math.max(0, startedActivities - 1);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            ActivityStack.getInstance().push(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            ActivityStack.getInstance().remove(activity);
        }
    };

    private AppStateHelper() {
    }

    /**
     * Call once, early. Calling it twice registers the callback twice, so every start and stop
     * would be counted twice.
     */
    public static void register(Application application) {
        application.registerActivityLifecycleCallbacks(callbacks);
    }

    public static boolean isAppInBackground() {
        return startedActivities == 0;
    }

    public static boolean isActivityInvalid(Activity activity) {
        // Treats null, finishing and destroyed activities alike, so callers can test one flag
        // before touching the activity.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
