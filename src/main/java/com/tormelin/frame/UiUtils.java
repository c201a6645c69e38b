/*
 * Forwards each call unchanged to a commonlib helper, so the behaviour, including on null views or
 * repeated clicks, is that of DensityUtils, ActivityUtils and ClickUtils. Changing these methods
 * changes every screen that calls them.
 */
package com.tormelin.frame;

import android.view.View;

import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.commonlib.utils.ClickUtils;
import com.tormelin.commonlib.utils.DensityUtils;

/**
 * Other names of the view helpers, as the Kotlin screens call them: dpToPx is DensityUtils.dp2px
 * as a Float, isViewDestroyed ActivityUtils.isInvalid, canClick ClickUtils.canClick.
 */
public final class UiUtils {
    private UiUtils() {
    }

    public static float dpToPx(float dp) {
        return DensityUtils.dp2px(dp);
    }

    public static boolean isViewDestroyed(View view) {
        return ActivityUtils.isInvalid(view);
    }

    public static boolean canClick(int id, long intervalMillis) {
        return ClickUtils.canClick(id, intervalMillis);
    }
}
