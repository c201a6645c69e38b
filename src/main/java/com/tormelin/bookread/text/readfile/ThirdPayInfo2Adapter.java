/*
 * Binds each pay way into a TextView chip whose text colour and outline depend on whether it is
 * selected and whether day colours apply. Item storage and selection live in
 * AbsRecycleViewAdapter, and the constructor sets selectability before it sets the items. The
 * extra names simply forward to the base adapter's methods.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormelin.beandata.response.ThirdPayInfo;
import com.tormelin.bookread.R;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter;
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.utils.DensityUtils;

import java.util.List;

/**
 * The pay ways of an offer as chips, the chosen one marked; forceDayMode keeps the day colours at
 * night. setDataArray, setSelectItem and getSelectItems are other names of setItems, selectSingle
 * and getSelectedItems.
 */
public class ThirdPayInfo2Adapter extends AbsRecycleViewAdapter<ThirdPayInfo, ThirdPayInfo2Adapter.PayWayHolder> {
    public Boolean forceDayMode;

    public ThirdPayInfo2Adapter(Context context, List<ThirdPayInfo> items, boolean selectable) {
        super(context);
        setSelectable(selectable);
        setItems(items);
    }

    public void setDataArray(List<ThirdPayInfo> items) {
        setItems(items);
    }

    public void setSelectItem(ThirdPayInfo item) {
        selectSingle(item);
    }

    public List<ThirdPayInfo> getSelectItems() {
        return getSelectedItems();
    }

    @Override
    public PayWayHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PayWayHolder(inflateItem(R.layout.layout_third_pay_item, parent));
    }

    class PayWayHolder extends AbsRecycleViewHolder<ThirdPayInfo> {
        PayWayHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(ThirdPayInfo item, int position) {
            // The item layout's root must be a TextView, because the whole item view is cast to
            // one.
            TextView name = (TextView) itemView;
            // forceDayMode is a nullable Boolean: only TRUE forces day colours, while null or
            // FALSE defer to the reader's day mode setting.
            boolean day = Boolean.TRUE.equals(forceDayMode) || ReadSettings.getInstance().isDayMode();
            boolean selected = isSelected(item);
            name.setText(item.name);
            name.setSelected(selected);
            // A selected chip uses the same colour for its text and outline in both modes; an
            // unselected chip takes the day or the night pair.
            name.setTextColor(Color.parseColor(selected ? "#F52E69" : day ? "#333333" : "#B0B0B0"));
            // The fill is transparent, and the two sizes are given in dp and converted to pixels.
            name.setBackground(DrawableUtils.getStrokeDrawable(context, Color.TRANSPARENT,
                    Color.parseColor(selected ? "#F52E69" : day ? "#DDDDDD" : "#555555"), DensityUtils.dp2px(1), DensityUtils.dp2px(8)));
        }
    }
}
