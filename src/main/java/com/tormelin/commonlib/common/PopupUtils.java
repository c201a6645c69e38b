/*
 * Builds a popup through the caller's PopupCreator and drops it below an anchor view, but only
 * while the anchor is attached and its screen is usable. The creator makes the popup from the
 * anchor's context, then gets it back to configure before it is shown.
 */
package com.tormelin.commonlib.common;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Shows a popup made by its creator below an anchor that is on screen.
 */
public final class PopupUtils {
    private PopupUtils() {
    }

    public interface PopupCreator<T extends PopupWindow> {
        T create(Context context);

        void onCreated(T popup);
    }

    /**
     * Nothing happens while the anchor is not attached; dismissOutside closes it on a touch
     * outside.
     */
    public static <T extends PopupWindow> T showPopup(View anchor, int xOffset, int yOffset, boolean dismissOutside, PopupCreator<T> creator) {
        if (anchor == null || anchor.getWindowToken() == null || ActivityUtils.isInvalid(anchor)) {
            return null;
        }
        T popup = creator.create(anchor.getContext());
        // Set before onCreated, so the creator can still change the outside-touch choice.
        popup.setOutsideTouchable(dismissOutside);
        creator.onCreated(popup);
        popup.showAsDropDown(anchor, xOffset, yOffset);
        return popup;
    }
}
