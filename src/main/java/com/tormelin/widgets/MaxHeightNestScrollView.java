/*
 * Caps its measured height by overriding onMeasure; setMaxHeight requests a new layout so the cap
 * applies at once.
 */
package com.tormelin.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * A NestedScrollView that grows with its content up to maxHeight pixels (0: no limit).
 */
public class MaxHeightNestScrollView extends NestedScrollView {
    private int maxHeight;

    public MaxHeightNestScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight > 0) {
            // The parent's height spec is replaced, not combined: a positive maxHeight measures
            // AT_MOST maxHeight whatever the parent offers.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
