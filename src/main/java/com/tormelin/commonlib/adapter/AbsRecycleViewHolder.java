/*
 * Holds the item last bound to a row and routes binding through bindItem, then bind, then the
 * abstract bindData, so subclasses can hook in at any of these steps. The adapter calls setAndBind
 * with the data index and the raw position, while setData binds with position 0.
 */
package com.tormelin.commonlib.adapter;

import android.view.View;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.reader.R;

public abstract class AbsRecycleViewHolder<D> extends RecyclerView.ViewHolder {
    private D data;

    public AbsRecycleViewHolder(View itemView) {
        super(itemView);
    }

    protected boolean matchClickPosition(int position) {
        if (itemView == null) {
            return false;
        }

        if (position == -1)
            return false;

        // Compares with the position stored by the previous call and then stores the new one, so
        // calling with 3 and then 3 again returns false, then true. A position of -1 returns false
        // and stores nothing.
        Object restoredPosition = itemView.getTag(R.id.style_click_wrap_data_hash_code);
        boolean isActive = position == (restoredPosition instanceof Integer ? (int)restoredPosition : -1);
        itemView.setTag(R.id.style_click_wrap_data_hash_code, position);

        return isActive;
    }
    public final void setData(D data){
        this.data = data;
        bind(data, 0);
    }
    public abstract void bindData(D data, int position);

    public void bind(D data, int position) {
        bindData(data, position);
    }

    protected void setAndBind(D data, int position, int positionOrigin) {
        this.data = data;
        bindItem(data, position, positionOrigin);
    }

    public void bindItem(D data, int position, int positionOrigin) {
        bind(data, position);
    }

    protected <V extends View> V findView(@IdRes int id) {
        return itemView.findViewById(id);
    }

    public D getData() {
        return data;
    }
}
