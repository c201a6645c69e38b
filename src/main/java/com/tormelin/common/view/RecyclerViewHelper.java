/*
 * Acts on the holders of the views the RecyclerView currently has attached, not on every adapter
 * item.
 */
package com.tormelin.common.view;

import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.analytics.AnalyticsSource;

/**
 * Calls on the items a RecyclerView shows.
 */
public final class RecyclerViewHelper {
    private RecyclerViewHelper() {
    }

    /**
     * Reports the exposure of each shown item whose holder is an AnalyticsSource.
     */
    public static void exposeItems(RecyclerView list) {
        // getChildCount counts only attached child views. Nothing records what was already
        // reported, so every call reports every attached AnalyticsSource holder again.
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            if (holder instanceof AnalyticsSource) {
                ((AnalyticsSource) holder).reportExposure();
            }
        }
    }

    /**
     * Binds the shown items again (after a day/night change).
     */
    public static void refreshItems(RecyclerView list) {
        // notifyDataSetChanged rebinds every item without change animations; a list with no
        // adapter is left as it is.
        if (list.getAdapter() != null) {
            list.getAdapter().notifyDataSetChanged();
        }
    }
}
