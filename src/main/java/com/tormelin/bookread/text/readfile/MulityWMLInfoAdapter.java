/*
 * Binds batch-purchase options to grid cells. Each cell shows a title and a price in the reader's
 * text color, dimmed and disabled when the option is not enabled. Items come in through setData
 * and clicks through the base adapter's itemClickListener.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormelin.beandata.response.MulityWMLInfo;
import com.tormelin.bookread.R;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter;
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder;
import com.tormelin.commonlib.common.ColorHelper;

import java.util.List;

/**
 * The grid of batch options (the next chapters and their price); a disabled option is dimmed.
 * setData is another name of setItems.
 */
public class MulityWMLInfoAdapter extends AbsRecycleViewAdapter<MulityWMLInfo, MulityWMLInfoAdapter.MulityViewHolder> {
    public MulityWMLInfoAdapter(Context context) {
        super(context);
    }

    public void setData(List<MulityWMLInfo> items) {
        setItems(items);
    }

    public void setItemClickListener(View.OnClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public MulityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching; the grid adds the cell itself.
        return new MulityViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_chapter_pay_batch_item, parent, false));
    }

    public static class MulityViewHolder extends AbsRecycleViewHolder<MulityWMLInfo> {
        private final TextView title;
        private final TextView price;

        MulityViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.batch_title);
            price = itemView.findViewById(R.id.batch_price);
        }

        @Override
        public void bindData(MulityWMLInfo info, int position) {
            // Read on every bind, so a theme change shows once the cells rebind.
            int color = ReadSettings.getInstance().getTextColor();
            title.setText(info.title);
            price.setText(info.price);
            // An enabled option has its title at full color and its price at 0.6 alpha; a disabled
            // one has both at 0.38.
            title.setTextColor(info.isEnable() ? color : ColorHelper.withAlpha(color, 0.38f));
            price.setTextColor(ColorHelper.withAlpha(color, info.isEnable() ? 0.6f : 0.38f));
            // The cell's own enabled state follows the option too.
            itemView.setEnabled(info.isEnable());
        }
    }
}
