/*
 * A countdown view whose minimum width is three times the given width, rounded down to whole
 * pixels. E.g. 40.5 gives 121.
 */
package com.tormelin.commonlib.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The countdown of a price offer: each time digit on a block of the given width (setTimeBgWidth).
 */
public class CustomCountDowView extends CountdownView {
    public CustomCountDowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTimeBgWidth(float width) {
        setMinWidth((int) (width * 3));
    }
}
