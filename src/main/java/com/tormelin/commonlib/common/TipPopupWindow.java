/*
 * A popup whose content is one TextView, styled as a rounded bubble with colours that follow day
 * or night mode. Its padding is 10dp until setContentOffset replaces it. showNearAnchor uses that
 * same offset to place the bubble above its anchor, while showBelowAnchor is a plain drop-down.
 */
package com.tormelin.commonlib.common;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tormelin.commonlib.utils.DensityUtils;

/**
 * A tip on a dark (day) or light (night) rounded bubble next to the view it explains; a touch
 * outside closes it.
 */
public class TipPopupWindow extends PopupWindow {
    protected final TextView textView;
    private int contentOffset;

    public TipPopupWindow(Context context, CharSequence tip, boolean dayMode) {
        super(new TextView(context), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The view passed to super is this same TextView, so the cast always holds.
        textView = (TextView) getContentView();
        int padding = DensityUtils.dp2px(10);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(tip);
        textView.setTextColor(dayMode ? Color.WHITE : Color.parseColor("#333333"));
        textView.setBackground(DrawableUtils.createRoundRect(context, Color.parseColor(dayMode ? "#e6333333" : "#e6f0f0f0"), DensityUtils.dp2px(6)));
        setOutsideTouchable(true);
        // Not focusable, so the window beneath it keeps input focus while the tip shows.
        setFocusable(false);
    }

    /**
     * 1 centres the text; 0 starts it at the left.
     */
    public void setStyleFlag(int flag) {
        textView.setGravity(flag == 1 ? android.view.Gravity.CENTER : android.view.Gravity.START);
    }

    /**
     * The space between the bubble's edge and its text.
     */
    public void setContentOffset(int offset) {
        // Kept so that showNearAnchor can shift the bubble by the same amount.
        contentOffset = offset;
        textView.setPadding(offset, offset, offset, offset);
    }

    public void showBelowAnchor(View anchor, int xOffset, int yOffset) {
        showAsDropDown(anchor, xOffset, yOffset);
    }

    /**
     * Above the anchor, yOffset away from it.
     */
    public void showNearAnchor(View anchor, int xOffset, int yOffset) {
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // A drop-down starts at the anchor's bottom, so moving it up by both heights puts the
        // bubble above the anchor. E.g. anchor 40, bubble 60, yOffset 8 and contentOffset 0 give
        // -108.
        showAsDropDown(anchor, xOffset, -anchor.getHeight() - getContentView().getMeasuredHeight() - yOffset + contentOffset);
    }
}
