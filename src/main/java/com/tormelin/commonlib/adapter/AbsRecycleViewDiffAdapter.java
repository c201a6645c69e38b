/*
 * Variant of the base adapter that reports changes through DiffUtil instead of a full refresh.
 * Setters hand the old and new item lists, plus the selection before and after, to a DiffCallBack
 * built around this adapter. dispatchDiff then computes the diff synchronously on the calling
 * thread and dispatches the updates to this adapter. Items are matched and compared only by
 * hashCode, and the change payload is the new item.
 */
package com.tormelin.commonlib.adapter;

import android.content.Context;

import androidx.recyclerview.widget.DiffUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsRecycleViewDiffAdapter<D, VH extends AbsRecycleViewHolder> extends AbsRecycleViewAdapter<D, VH> implements DiffItemCallback<D> {
    /**
     * Snapshot of the selection, taken by selectSingle before it changes the selection.
     */
    List<D> previousItems = new ArrayList<>();
    DiffCallBack<D> diffCallback = new DiffCallBack<>(this);

    @Override
    public Object getChangePayload(D oldData, D newData) {
        return newData;
    }

    @Override
    public boolean areItemsTheSame(D oldItem, D newItem) {
        // Two items count as the same when their hashCodes are equal, so an item whose hashCode
        // depends on changing fields is treated as removed and re-added.
        return oldItem.hashCode() == newItem.hashCode();
    }

    @Override
    public boolean areContentsTheSame(D oldItem, D newItem) {
        return oldItem.hashCode() == newItem.hashCode();
    }

    public AbsRecycleViewDiffAdapter(Context context) {
        super(context);
    }

    @Override
    public void setItems(List<D> items) {
        List<D> oldItems = getAllItems();
        diffCallback.setItemLists(oldItems, items);
        List<D> selectedItems = getSelectedItems();
        super.replaceAll(items, false);
        // The selection is kept here (replaceAll with false), and the previous selection is
        // whatever selectSingle last recorded.
        diffCallback.setSelectedLists(previousItems, selectedItems);
        dispatchDiff(false);
    }

    @Override
    public void setItemsAndSelect(List<D> items, D selectItem) {
        List<D> oldItems = getAllItems();
        diffCallback.setItemLists(oldItems, items);
        // A null selectItem clears the selection.
        selectSingle(selectItem);
        super.replaceAll(items, false);
        diffCallback.setSelectedLists(previousItems, getSelectedItems());
        dispatchDiff(false);
    }

    @Override
    public boolean selectSingle(D selected) {
        previousItems.clear();
        previousItems.addAll(super.getSelectedItems());
        boolean changed = super.selectSingle(selected);
        diffCallback.setSelectedLists(previousItems, getSelectedItems());
        return changed;
    }

    @Override
    public void selectItems(List<D> items) {
        super.selectItems(items);
    }

    @Override
    public void selectPosition(int position) {
        super.selectPosition(position);
    }

    public void forceDiff() {
        dispatchDiff(true);
    }

    public void dispatchDiff(final boolean first) {
        if (first) {
            // Passes the current list as both the old and the new item list before computing.
            diffCallback.setItemLists(getAllItems(), getAllItems());
        }
        DiffUtil.calculateDiff(diffCallback).dispatchUpdatesTo(this);
    }
}
