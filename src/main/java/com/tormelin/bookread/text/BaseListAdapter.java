/*
 * Generic ListView adapter that holds one list reference and reports its size and items by
 * position. Subclasses build the row views. Until setDataList is called the adapter reports no
 * rows.
 */
package com.tormelin.bookread.text;

import android.content.Context;

import java.util.List;

/**
 * ListView adapter over a list of items; subclasses make the rows.
 */
public abstract class BaseListAdapter<T> extends android.widget.BaseAdapter {
    protected Context context;
    private List<T> dataList;

    public BaseListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the given list itself (not a copy) and redraws.
     */
    public void setDataList(List<T> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public List<T> getDataList() {
        return dataList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView asks for no rows before setDataList.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public T getItem(int position) {
        // No null check is needed here: the ListView only asks for positions below getCount, which
        // is 0 while the list is null.
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids follow positions rather than items when the list changes.
        return position;
    }
}
