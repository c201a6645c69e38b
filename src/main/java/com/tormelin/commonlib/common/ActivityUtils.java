/*
 * Both checks treat a missing activity as finished, so a caller can skip UI work with one test.
 */
package com.tormelin.commonlib.common;

import android.app.Activity;
import android.view.View;

import com.tormelin.ViewUtils;

/**
 * Whether a screen, or the screen behind a view, can still show things.
 */
public final class ActivityUtils {
    private ActivityUtils() {
    }

    /**
     * True for no activity, or one finishing or destroyed.
     */
    public static boolean isFinishing(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * True when the view is gone or its screen can't show it any more.
     */
    public static boolean isInvalid(View view) {
        // When ViewUtils.getActivity gives no activity for the view, isFinishing(null) marks the
        // view invalid.
        return view == null || isFinishing(ViewUtils.getActivity(view));
    }
}
