/*
 * Feeds DiffUtil from copies taken by setItemLists and setSelectedLists, while the
 * DiffItemCallback decides identity, contents and payload. Sizes and lookups read only these
 * copies, so positions refer to the lists as they were when set. If setSelectedLists is never
 * called, both selection copies stay empty and only contents count.
 */
package com.tormelin.commonlib.adapter;

import androidx.recyclerview.widget.DiffUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * DiffUtil callback over snapshots of the old and new items and of the old and new selection, so
 * the adapter may refill its live lists after handing them in. An item whose selected state
 * changed counts as changed.
 */
public class DiffCallBack<D> extends DiffUtil.Callback {
    private final DiffItemCallback<D> callback;
    private final List<D> oldItems = new ArrayList<>();
    private final List<D> newItems = new ArrayList<>();
    private final List<D> oldSelected = new ArrayList<>();
    private final List<D> newSelected = new ArrayList<>();

    public DiffCallBack(DiffItemCallback<D> callback) {
        this.callback = callback;
    }

    /**
     * A null source leaves the copy empty, so a null list is diffed as an empty one.
     */
    private static <D> void copy(List<D> target, List<D> source) {
        target.clear();
        if (source != null) {
            target.addAll(source);
        }
    }

    public void setItemLists(List<D> oldItems, List<D> newItems) {
        copy(this.oldItems, oldItems);
        copy(this.newItems, newItems);
    }

    public void setSelectedLists(List<D> oldSelected, List<D> newSelected) {
        copy(this.oldSelected, oldSelected);
        copy(this.newSelected, newSelected);
    }

    @Override
    public int getOldListSize() {
        return oldItems.size();
    }

    @Override
    public int getNewListSize() {
        return newItems.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return callback.areItemsTheSame(oldItems.get(oldItemPosition), newItems.get(newItemPosition));
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        D oldItem = oldItems.get(oldItemPosition);
        D newItem = newItems.get(newItemPosition);
        // Selection is looked up with equals in a List, a linear scan for each compared pair.
        // Example: an item with the same contents that was selected before and is not selected now
        // gives false, so its row is rebound.
        return callback.areContentsTheSame(oldItem, newItem)
                && oldSelected.contains(oldItem) == newSelected.contains(newItem);
    }

    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // DiffUtil asks for a payload only for pairs that are the same item but do not have the
        // same contents.
        return callback.getChangePayload(oldItems.get(oldItemPosition), newItems.get(newItemPosition));
    }
}
