/*
 * Static view helpers. getActivity walks the chain of context wrappers, because a view's context
 * may be a wrapper around its Activity.
 */
package com.tormelin;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

/**
 * Finds the Activity behind a view or a context; shows or hides a view (setVisible: ViewHelper's and
 * viewkit's other name of it).
 */
public final class ViewUtils {
    private ViewUtils() {
    }

    public static void setVisible(View view, boolean visible) {
        // Hiding uses GONE, so the view also gives up its layout space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static Activity getActivity(View view) {
        return view == null ? null : getActivity(view.getContext());
    }

    /**
     * Unwraps ContextWrappers; null when there is no Activity.
     */
    public static Activity getActivity(Context context) {
        // Stops at the first Activity and returns null once it reaches a context that is not a
        // wrapper, or a null base.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
