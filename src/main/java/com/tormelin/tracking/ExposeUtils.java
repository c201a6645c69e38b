/*
 * Measures how much of a view is visible, for exposure tracking.
 */
package com.tormelin.tracking;

import android.graphics.Rect;
import android.view.View;

/**
 * Whether a view is on screen enough to count as seen.
 */
public final class ExposeUtils {
    private ExposeUtils() {
    }

    /**
     * True when at least percent % of the view's area is visible (shown, in the window and not
     * clipped by its parents); with needShown it must be shown on screen as well.
     */
    public static boolean isViewExposed(View view, boolean needShown, int percent) {
        if (view == null || view.getWidth() == 0 || view.getHeight() == 0 || (needShown && !view.isShown())) {
            return false;
        }
        Rect visible = new Rect();
        if (!view.getLocalVisibleRect(visible)) {
            return false;
        }
        // Products are taken in long so large views cannot overflow. A 100×200 view with 100×100
        // visible gives 1,000,000 against 20000×50 = 1,000,000, so it counts at percent 50 but not
        // at 51.
        long area = (long) view.getWidth() * view.getHeight();
        return (long) visible.width() * visible.height() * 100 >= area * percent;
    }
}
