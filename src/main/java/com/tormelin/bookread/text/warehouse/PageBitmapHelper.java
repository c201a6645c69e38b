/*
 * Allocates a new full-screen bitmap on each call, sized to the display's pixel width and height.
 * RGB_565 takes two bytes per pixel and has no alpha, against four bytes for ARGB_8888. For
 * example, a 1080x2400 screen takes about 5 MB instead of about 10 MB.
 */
package com.tormelin.bookread.text.warehouse;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.commonlib.AppContext;

/**
 * Makes the page-sized bitmap pages are drawn on: RGB_565 when paging (mode 1), else ARGB_8888,
 * as DrawExecutor expects.
 */
public final class PageBitmapHelper {
    private PageBitmapHelper() {
    }

    public static Bitmap createBitmap() {
        DisplayMetrics metrics = AppContext.getContext().getResources().getDisplayMetrics();
        Bitmap.Config config = ReadSettings.getInstance().getPagingMode() == 1 ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
        return Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, config);
    }
}
