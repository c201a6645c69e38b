/*
 * An ImageSpan aligned to the text baseline. Its drawable's own bounds are set to the drawable's
 * intrinsic width and height before the span takes it.
 */
package com.tormelin.commonlib.taghandler;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An icon in a text, at the size of its drawable.
 */
public class IconSpan extends ImageSpan {
    public IconSpan(Drawable drawable) {
        super(prepare(drawable), ImageSpan.ALIGN_BASELINE);
    }

    private static Drawable prepare(Drawable drawable) {
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }
}
