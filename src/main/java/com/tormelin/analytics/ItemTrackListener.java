/*
 * Called with the clicked item's view and its bound data.
 */
package com.tormelin.analytics;

import android.view.View;

/**
 * Hears the clicks on a list's items, for tracking.
 */
public interface ItemTrackListener<T> {
    void onBatchItemClick(View item, T data);
}
