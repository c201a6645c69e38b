/*
 * Shows a text message in place of an ad part when the ad data marks the ad as not watchable, and
 * styles it for day or night reading. shouldShow decides whether the part appears and bindContent
 * writes the first title line. The theme is applied once on inflation and again on each refresh
 * after the view exists.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.tormelin.beandata.response.AdmobAdDto20018;
import com.tormelin.bookread.R;
import com.tormelin.common.ThemeHelper;
import com.tormelin.commonlib.common.ColorHelper;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.utils.DensityUtils;

public class MessageAdPartHolder extends WatchMultiAdPartAbsHolder {

    TextView messageView;
    View panelView;
    View bgView;
    private Context context;

    public MessageAdPartHolder(ViewStub viewStub, WatchMultiAdPartAbsHolder.AdPartListener listener) {
        super(viewStub, listener);
        setAutoVisibility(true);
        context = viewStub.getContext();
    }

    private void bindTitle(AdmobAdDto20018 data) {
        messageView.setText(data.titleFirstLine);
    }

    @Override
    protected boolean shouldShow(AdmobAdDto20018 data) {
        // Null data or a watchable ad hides this part; only an unwatchable ad shows the message.
        return data != null && !data.watchable;
    }

    @Override
    protected void bindContent(View inflate, AdmobAdDto20018 data) {
        bindTitle(data);
    }

    public void applyTheme() {
        boolean dayMode = isDayMode();
        int radius = DensityUtils.dp2px(15f);
        // Day mode uses a fixed translucent grey, and night mode uses white at 10% alpha; both are
        // drawn as a 15dp rounded fill with a zero-width stroke.
        int bgColor = dayMode ? Color.parseColor("#e6ebebeb") : ColorHelper.withAlpha(Color.WHITE, 0.1f);
        GradientDrawable bgDrawable = DrawableUtils.getStrokeDrawable(context, bgColor, 0, 0, radius);
        panelView.setBackground(bgDrawable);

        int titleColor = Color.parseColor(dayMode ? "#b1b1b1" : "#33ffffff");
        messageView.setTextColor(titleColor);

        ThemeHelper.applyTheme(getView(), dayMode);
    }

    @Override
    protected void onInflated(View inflate) {
        // The views must be found before applyTheme runs, because it sets their background and
        // text colour.
        panelView = inflate.findViewById(R.id.panel_type_1);
        messageView = inflate.findViewById(R.id.message);

        applyTheme();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();

        // Skips theming until the stub is inflated, while panelView and messageView are still
        // null.
        if (contentView == null) {
            return;
        }

        applyTheme();
    }
}
