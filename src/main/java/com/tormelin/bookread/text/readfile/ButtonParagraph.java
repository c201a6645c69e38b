package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.view.View;

import com.tormelin.bookread.text.textpanel.TextPanelConfig;
import com.tormelin.commonlib.utils.DensityUtils;

/**
 * The pay paragraph of a locked chapter: the place in the page where the pay panel goes.
 */
public class ButtonParagraph extends RefreshableParagraph<View> {
    public ButtonParagraph(Context context, StringBuffer source, TextPanelConfig config) {
        super(context, source, config.getWidth());
        minHeight = DensityUtils.dp2px(160);
    }

    public ButtonParagraph(ButtonParagraph other) {
        super(other);
    }
}
