/*
 * Decodes a resource by id through the app context on each call, with default decode options and
 * no caching.
 */
package com.tormelin.bookread.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tormelin.commonlib.AppContext;

/**
 * Decodes the app's image resources.
 */
public final class BitmapUtils {
    private BitmapUtils() {
    }

    public static Bitmap loadBitmap(int resId) {
        return BitmapFactory.decodeResource(AppContext.getContext().getResources(), resId);
    }
}
