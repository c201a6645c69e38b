/*
 * A plain View with no drawing code of its own, inflated from layout XML through its two-argument
 * constructor.
 */
package com.tormelin.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view that only shows its background: a card's face, badge or night mask.
 */
public class SpaceView extends View {
    public SpaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
