/*
 * Base RecyclerView adapter that keeps its own ArrayList of data and a separate list of selected
 * items, and passes each bind to the holder's setAndBind. In looping mode it reports
 * LOOP_MULTIPLIER times the data size and maps every adapter position back to a data index with a
 * modulo, so a short list scrolls as if it were endless. The Silently methods and several others,
 * such as moveItem, insertItem, selectSingle and toggleSelect, change state without notifying and
 * leave the refresh to the caller; the list setters and clearItems call notifyDataSetChanged.
 * Selection lookups use equals, except the change check in selectSingle, which uses identity.
 */
package com.tormelin.commonlib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.reader.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class AbsRecycleViewAdapter<D, VH extends AbsRecycleViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * With five items in looping mode, the adapter reports 5000 positions.
     */
    public static final int LOOP_MULTIPLIER = 1000;

    /** 数据源 */
    private List<D> items;

    /**
     * May hold items that are no longer in the data, for example after clearItems, which leaves
     * the selection untouched.
     */
    private List<D> selectedItems = new ArrayList<>();

    /**
     * 是否支持多选
     */
    private boolean selectable;

    private boolean loading = false;

    protected Context context;

    /**
     * loop 模式
     */
    private boolean looping;

    protected String tag;

    protected View.OnClickListener itemClickListener;


    public AbsRecycleViewAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    public Context getContext() {
        return context;
    }

    /**
     * 移动 item 位置
     *
     * @param fromPosition from
     * @param toPosition   to
     */
    public void moveItem(int fromPosition, int toPosition) {
        if (fromPosition == toPosition) {
            return;
        }
        // Removing first shifts the later indices: moving index 1 to 3 in [a,b,c,d,e] gives
        // [a,c,d,b,e]. Only the list changes and no notify is sent, so the caller must report the
        // move.
        D fromItem = items.remove(fromPosition);
        items.add(toPosition, fromItem);
    }

    /**
     * 追加数据
     *
     * @param items 追加的item
     */
    public void appendItems(List<D> items) {
        if (items == null) {
            return;
        }
        // The insert position is read before adding, so the notified range starts at the first new
        // item.
        int position = getItemCount();
        addAllItems(items);
        notifyItemRangeInserted(position, items.size());
    }

    public void insertItem(int position, D itemData) {
        // No notify is sent here.
        items.add(position, itemData);
    }

    public void addItem(D itemData) {
        if (itemData == null) {
            return;
        }
        int position = getItemCount();
        items.add(itemData);
        notifyItemInserted(position);
    }

    protected void addAllItems(List<D> items) {
        if (this.items != null && items != null) {
            this.items.addAll(items);
        }
    }

    /**
     * 获取数据
     *
     * @param position 索引
     * @return 数据
     */
    public D getItem(int position) {
        if (looping) {
            // For example, with five items, position 1237 reads item 1237 % 5 = 2.
            position = position % getDataCount();
        }
        return items.get(position);
    }

    /**
     * @return 中间 position
     */
    public int getMiddlePosition() {
        // For five items without looping this gives (6 / 2) - 1 = 2, the middle index. In looping
        // mode with 5000 positions it gives 2499, which maps to item 4. With no items it returns
        // -1.
        return ((getItemCount() + 1) / 2) - 1;
    }

    public int getDataCount() {
        return items.size();
    }

    /**
     * loop 模式下返回数据量的 LOOP_MULTIPLIER 倍
     *
     * @return 数据size
     */
    @Override
    public int getItemCount() {
        return looping ? (items.size() * LOOP_MULTIPLIER) : items.size();
    }

    public List<D> getItems() {
        return items;
    }

    public View.OnClickListener getItemClickListener() {
        return itemClickListener;
    }

    /**
     * 选择 item
     *
     * @param data 要选择的 item
     */
    public void selectItem(D data) {
        selectedItems.add(data);
        notifyDataSetChanged();
    }


    public void selectItemSilently(D data) {
        selectedItems.add(data);
    }

    /**
     * 取消所有选择项
     */

    public void clearSelection() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    public void clearSelectionSilently() {
        selectedItems.clear();
    }

    /**
     * 清空所有数据
     */
    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public void onBindViewHolder(VH holder, int position) {
        D wrapData = getItem(position);
        // The holder gets both the data index and the raw adapter position; the two differ only in
        // looping mode.
        int dataPosition = looping ? (position % getDataCount()) : position;
        bindItem(holder, wrapData, dataPosition, position);

        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(itemClickListener);
            // The plain tag carries the item for the shared click listener. The keyed tags below
            // are separate slots and are set whether or not a listener exists.
            holder.itemView.setTag(wrapData);
        }

        holder.itemView.setTag(R.id.style_click_position, position);
        holder.itemView.setTag(R.id.style_click_wrap_data, wrapData);
        holder.itemView.setTag(R.id.style_view_holder, holder);
    }

    /**
     * 把数据绑定到 holder
     *
     * @param holder         view holder
     * @param data           数据
     * @param position       数据索引
     * @param positionOrigin adapter 中的索引
     */
    @CallSuper
    public void bindItem(VH holder, D data, int position, int positionOrigin) {
        try {
            // Exceptions thrown while binding are printed and swallowed, so one failing item does
            // not stop RecyclerView's bind pass. Overrides must call super, or the holder is never
            // bound.
            holder.setAndBind(data, position, positionOrigin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<D> getAllItems() {
        return items;
    }


    public List<D> getSelectedItems() {
        return selectedItems;
    }

    /**
     * @return 返回第一个选中项，如果没有数据或者没有选中项返回-1，如果有多项选择，返回第一项选中项
     */
    public int getSelectedPosition() {

        if (items == null || items.size() == 0) {
            return -1;
        }
        if (selectedItems == null || selectedItems.size() == 0) {
            return -1;
        }

        // indexOf uses equals and looks up only the first selected item. It also returns -1 when
        // that item is no longer in the data.
        int selectedPosition = items.indexOf(selectedItems.get(0));
        return selectedPosition;
    }

    public boolean hasSelection() {
        return selectedItems.size() > 0;
    }


    /**
     * @return 判断 item 是否被选中
     */
    public boolean isSelected(D item) {
        return selectedItems.contains(item);
    }

    public void removeItem(D data) {
        if (data == null) {
            return;
        }
        // The item leaves the selection even when it is not in the data, and the adapter is
        // notified only when the item was found. indexOf and remove both use equals, so the first
        // equal element is the one removed.
        selectedItems.remove(data);
        int position = items.indexOf(data);
        if (position > -1) {
            items.remove(data);
            notifyItemRemoved(position);
        }
    }


    public void setItems(List<D> items) {
        setItemsAndSelect(items, null);
    }

    public void setItemsAndSelect(List<D> items, D selectItem) {
        if (items == null) {
            return;
        }
        // replaceItems clears the selection before the new one is set, so afterwards the selection
        // holds at most selectItem.
        replaceItems(items);
        if (selectItem != null) {
            selectSingle(selectItem);
        }
        notifyDataSetChanged();
    }

    public void setItemsWithReset(List<D> items, boolean needReset) {
        if (items == null) {
            return;
        }

        // Passing needReset as false keeps the current selection across the data swap.
        replaceAll(items, needReset);
        notifyDataSetChanged();
    }

    public void setItemsArray(D[] items) {
        if (items == null) {
            return;
        }

        // Arrays.asList only wraps the array; replaceAll then copies its elements into the
        // adapter's own list.
        replaceItems(Arrays.asList(items));
        notifyDataSetChanged();
    }

    /**
     * 设置选择模式， 单选和多选
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }


    /**
     * 设置 loop 模式
     *
     * @param isLoop true为支持loop循环模式,false为非loop不循环模式
     */
    public void setLooping(boolean isLoop) {
        looping = isLoop;
    }

    /**
     * loop 模式
     *
     * @return 是否是 loop 模式
     */
    public boolean isLooping() {
        return looping;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean hasNext) {
        this.loading = hasNext;
        notifyDataSetChanged();
    }

    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    protected void replaceItems(List<D> items) {
        replaceAll(items, true);
    }

    protected void replaceAll(List<D> items, boolean resetSelect) {
        // The adapter's list is cleared before copying, so passing the list returned by getItems
        // or getAllItems leaves the adapter empty.
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        if (resetSelect) {
            selectedItems.clear();
        }

    }

    /**
     * Compares by reference, not equals, so two equal but distinct objects do not match.
     */
    private static <D> boolean containsIdentity(List<D> items, D target) {
        if (items == null || items.isEmpty()) {
            return false;
        }

        for (D item : items) {
            if (item == target) {
                return true;
            }
        }
        return false;
    }

    public boolean isLastItem(D item) {
        if (items == null || items.isEmpty())
            return false;
        // Compares the last element by reference, and returns false when there is no data.
        return items.get(items.size() - 1) == item;
    }

    public boolean selectSingle(D selected) {
        // Returns false only when selected (by identity) is already the sole selection, or when
        // selected is null and nothing was selected.
        boolean changed = selected == null ? !selectedItems.isEmpty()
                : selectedItems.size() != 1 || !containsIdentity(selectedItems, selected);
        selectedItems.clear();
        if (selected != null) {
            selectedItems.add(selected);
        }
        return changed;
    }

    public void selectItems(List<D> items) {
        selectedItems.clear();
        selectedItems.addAll(items);
    }

    public void selectPosition(int position) {
        selectedItems.clear();
        // The range check uses getItemCount, so in looping mode any position below the reported
        // count is accepted and getItem maps it to a data index. An out-of-range position leaves
        // the selection empty.
        if (position >= 0 && position < getItemCount()) {
            selectedItems.add(getItem(position));
        }
    }

    public void selectAll() {
        selectedItems.clear();
        selectedItems.addAll(items);
        notifyDataSetChanged();
    }

    public void selectAllSilently() {
        selectedItems.clear();
        selectedItems.addAll(items);
    }

    public void toggleSelect(D item) {
        // contains and remove use equals, and no notify is sent.
        if (selectedItems.contains(item)) {
            selectedItems.remove(item);
        } else {
            selectedItems.add(item);
        }
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void deselectItem(D item) {
        // Notifies only when something was actually removed; unselectItem below does the same
        // removal without notifying.
        if (selectedItems.remove(item)) {
            notifyDataSetChanged();
        }
    }

    public void unselectItem(D item) {
        selectedItems.remove(item);
    }

    public View inflate(@LayoutRes int layoutResID) {
        // With a null root, LayoutInflater ignores the layout's layout_ parameters. The overload
        // below takes a parent for those parameters without attaching to it.
        return LayoutInflater.from(context).inflate(layoutResID, null);
    }

    public View inflate(@LayoutRes int layoutResID, ViewGroup root) {
        return LayoutInflater.from(context).inflate(layoutResID, root, false);
    }

    protected View inflateItem(int layoutResID) {
        return inflateItem(layoutResID, null);
    }

    protected View inflateItem(int layoutResID, ViewGroup root) {
        return LayoutInflater.from(context).inflate(layoutResID, root, false);
    }

}
