/*
 * Static helper that changes only the parts it is given.
 */
package com.tormelin.bookread.common.view;

import android.graphics.drawable.Drawable;
import android.widget.SeekBar;

import com.tormelin.commonlib.common.ResourceUtils;

/**
 * Gives a SeekBar its progress drawable and thumb; a missing one leaves the bar's own.
 */
public final class SeekBarStyler {
    private SeekBarStyler() {
    }

    public static void applyProgressStyle(SeekBar seekBar, Drawable progress, int thumbResId) {
        if (progress != null) {
            seekBar.setProgressDrawable(progress);
        }
        // 0 counts as no thumb because 0 is never a valid resource id; any other id is loaded
        // through ResourceUtils.
        if (thumbResId != 0) {
            seekBar.setThumb(ResourceUtils.getDrawable(thumbResId));
        }
    }
}
