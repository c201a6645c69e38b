/*
 * RecyclerView adapter over a list that it holds by reference, so setDatas, addAll, remove,
 * removeAt and clear change the caller's list. Each view type indexes layoutIds; the default
 * getItemViewType returns 0, so single-layout subclasses use the first id. Binding tags the row
 * with its item for the shared click listener and passes the item to the abstract bindItem.
 */
package com.tormelin.commonlib.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.commonlib.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseHolder> {

    protected int[] layoutIds;

    protected List<T> datas;

    private View.OnClickListener itemClickListener;

    public BaseAdapter(List<T> datas, int layoutId) {
        super();
        this.datas = datas;
        this.layoutIds = new int[]{layoutId};
    }

    public BaseAdapter(List<T> datas, int[] layoutIds) {
        super();
        this.datas = datas;
        this.layoutIds = layoutIds;
    }

    public void onViewHolderCreated(View itemView, int viewType) {
        // Only rows of type 0 reach onItemViewCreated; other types need onViewHolderCreated
        // overridden.
        if (viewType == 0)
            onItemViewCreated(itemView);
    }

    public void onItemViewCreated(View itemView) {

    }

    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An inflation failure or an unknown view type is logged here and thrown on.
        try {
            BaseHolder baseHolder = BaseHolder.create(layoutIds[viewType], parent);

            onViewHolderCreated(baseHolder.getItemView(), viewType);
            return baseHolder;
        } catch (Exception ex) {
            LogUtil.logThrowable(ex);
            throw ex;
        }
    }

    protected abstract void bindItem(BaseHolder holder, T data, int position);

    public void onBindViewHolder(BaseHolder holder, int position) {
        // Positions are wrapped only for a subclass that reports Integer.MAX_VALUE as its count:
        // with four items, position 10 binds item 10 % 4 = 2.
        if (getItemCount() == Integer.MAX_VALUE) {
            position = position % datas.size();
        }

        if (itemClickListener != null) {
            holder.getItemView().setOnClickListener(itemClickListener);
            holder.getItemView().setTag(datas.get(position));
        }
        bindItem(holder, datas.get(position), position);
    }

    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    public void removeAt(int position) {
        datas.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * 按元素删除
     *
     * @param data 要删除的元素
     */
    public void remove(T data) {
        int tPosition = datas.indexOf(data);
        if (tPosition < 0) {
            return;
        }
        datas.remove(tPosition);
        notifyItemRemoved(tPosition);
    }

    public T getItem(int position) {
        // Returns null for an out-of-range position or a null list instead of throwing.
        if (datas != null && position >= 0 && position < datas.size())
            return datas.get(position);
        return null;
    }

    public void addAll(List<T> newDatas) {
        if (datas == null) {
            this.datas = new ArrayList<>();
        }
        datas.addAll(newDatas);
        notifyDataSetChanged();
    }

    public void setDatas(List<T> newData) {
        if (datas == null) {
            this.datas = new ArrayList<>();
        }
        // The held list is cleared before copying, so passing the list from getDatas leaves the
        // adapter empty.
        this.datas.clear();
        if (newData != null)
            this.datas.addAll(newData);
        notifyDataSetChanged();
    }

    public List<T> getDatas() {
        return datas;
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        itemClickListener = listener;
    }

    public void clear() {
        // No notify is sent here; the caller must refresh the view.
        if (datas != null) {
            this.datas.clear();
        }
    }

    public int indexOf(T item) {
        if (datas != null) {
            return this.datas.indexOf(item);
        }

        return -1;
    }

    public void refreshItem(T item) {
        // The item is found with equals.
        int position = datas.indexOf(item);
        notifyItemChanged(position);
    }
}
