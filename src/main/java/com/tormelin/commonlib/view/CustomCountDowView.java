package com.tormelin.commonlib.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The countdown of a price offer.
 */
public class CustomCountDowView extends CountdownView {
    public CustomCountDowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
