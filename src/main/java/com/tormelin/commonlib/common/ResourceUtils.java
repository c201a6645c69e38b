/*
 * Static shortcuts that read colours, booleans, dimensions, drawables and strings from the
 * application's Resources. Each call fetches Resources again through AppContext.context, so it
 * must be set before any call. The short names color, dimen and drawable only forward to the get
 * methods.
 */
package com.tormelin.commonlib.common;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;

import com.tormelin.commonlib.AppContext;

/**
 * Reads the application's resources by id. ResUtils, ResourceHelper and frameutil's ResourceUtils
 * are other names of these calls.
 */
public final class ResourceUtils {
    private ResourceUtils() {
    }

    private static Resources res() {
        return AppContext.context.getResources();
    }

    public static int getColor(int id) {
        return ResourcesCompat.getColor(res(), id, null);
    }

    public static int color(int id) {
        return getColor(id);
    }

    public static boolean getBoolean(int id) {
        return res().getBoolean(id);
    }

    public static float getDimension(int id) {
        // In pixels for this screen, as a float that is not rounded.
        return res().getDimension(id);
    }

    public static float dimen(int id) {
        return getDimension(id);
    }

    public static Drawable getDrawable(int id) {
        return ResourcesCompat.getDrawable(res(), id, null);
    }

    public static Drawable drawable(int id) {
        return getDrawable(id);
    }

    public static String getString(int id) {
        return res().getString(id);
    }

    public static String formatString(int id, Object... args) {
        // args fill the string's format placeholders, as String.format would.
        return res().getString(id, args);
    }
}
