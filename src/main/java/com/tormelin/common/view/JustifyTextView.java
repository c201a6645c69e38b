/*
 * A TextView that can stretch the spaces between words so that lines fill its width.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.graphics.text.LineBreaker;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose lines can be justified to both edges.
 */
public class JustifyTextView extends TextView {
    public JustifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUseAlign(boolean justify) {
        // Justification needs API 29 (Q). On older systems the call does nothing and lines stay
        // ragged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setJustificationMode(justify ? LineBreaker.JUSTIFICATION_MODE_INTER_WORD : LineBreaker.JUSTIFICATION_MODE_NONE);
        }
    }
}
