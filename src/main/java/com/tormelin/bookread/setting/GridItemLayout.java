/*
 * A FrameLayout that measures its height from its own width spec.
 */
package com.tormelin.bookread.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A square cell of a grid: as tall as it is wide.
 */
public class GridItemLayout extends FrameLayout {
    public GridItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec twice makes the height match the width; for an exact 120px width,
        // the frame also measures 120px tall.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
