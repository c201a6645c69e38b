/*
 * Static helper; checking isRecycled first makes a repeated call on the same bitmap do nothing.
 */
package com.tormelin.bookread.common;

import android.graphics.Bitmap;

/**
 * Frees bitmaps; a null or already recycled one is left alone.
 */
public final class BitmapHelper {
    private BitmapHelper() {
    }

    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
