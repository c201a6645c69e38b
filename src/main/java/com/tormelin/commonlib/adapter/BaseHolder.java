/*
 * Wraps one item view for a RecyclerView adapter, inflated from a layout id.
 */
package com.tormelin.commonlib.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The plain holder of BaseAdapter: one inflated item view.
 */
public class BaseHolder extends RecyclerView.ViewHolder {
    public BaseHolder(View itemView) {
        super(itemView);
    }

    public static BaseHolder create(int layoutId, ViewGroup parent) {
        // Inflates with attachToRoot false so that the RecyclerView, not inflate, adds the view;
        // the parent still supplies its layout params.
        return new BaseHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    public View getItemView() {
        return itemView;
    }
}
