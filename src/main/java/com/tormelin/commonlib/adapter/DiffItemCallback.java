/*
 * DiffCallBack forwards each DiffUtil comparison here, passing the items at the compared
 * positions.
 */
package com.tormelin.commonlib.adapter;

/**
 * How DiffCallBack compares two items of a list.
 */
public interface DiffItemCallback<D> {
    Object getChangePayload(D oldData, D newData);

    boolean areItemsTheSame(D oldItem, D newItem);

    boolean areContentsTheSame(D oldItem, D newItem);
}
