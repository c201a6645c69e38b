/*
 * Holds the horizontal padding, read as the left-margin setting in dp and converted to pixels once
 * when the class loads.
 */
package com.tormelin.bookread.text.textpanel;

import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.commonlib.utils.DensityUtils;

/**
 * The text panel's horizontal padding.
 */
public final class TextPanelLayout {
    public static int paddingHorizontal = DensityUtils.dp2px(ReadSettings.getInstance().getMarginLeft());

    private TextPanelLayout() {
    }
}
