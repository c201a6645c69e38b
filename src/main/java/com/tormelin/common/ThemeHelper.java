/*
 * Walks a view tree depth first. At night each ImageView gets a translucent black colour filter;
 * by day it loses every colour filter, including ones set elsewhere. Views that are neither images
 * nor groups are left alone, and apply and applyDayNight both go through applyTheme.
 */
package com.tormelin.common;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Puts a view tree in day or night mode: at night its images are dimmed.
 */
public final class ThemeHelper {
    /**
     * Alpha 77 of 255 is about 30% black. SRC_ATOP lays it only over the image's drawn pixels, so
     * transparent parts stay clear.
     */
    private static final int NIGHT_DIM = Color.argb(77, 0, 0, 0);

    private ThemeHelper() {
    }

    public static void applyTheme(View view, boolean dayMode) {
        if (view instanceof ImageView) {
            if (dayMode) {
                ((ImageView) view).clearColorFilter();
            } else {
                ((ImageView) view).setColorFilter(NIGHT_DIM, PorterDuff.Mode.SRC_ATOP);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTheme(group.getChildAt(i), dayMode);
            }
        }
    }

    /**
     * dayFlag 1 is day mode.
     */
    public static void apply(View view, int dayFlag) {
        // Any flag other than 1, such as 0 or 2, selects night.
        applyTheme(view, dayFlag == 1);
    }

    public static void applyDayNight(View view, boolean dayMode) {
        applyTheme(view, dayMode);
    }
}
