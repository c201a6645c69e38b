package com.tormelin.bookread.text.readfile;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.tormelin.ViewUtils;
import com.tormelin.beandata.response.SpeedDescriptionInfo;
import com.tormelin.bookread.R;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.commonlib.utils.DensityUtils;
import com.tormelin.common.view.JustifyTextView;
import com.tormelin.commonlib.common.ColorHelper;
import com.tormelin.commonlib.common.ResourceUtils;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.TipPopupWindow;
import com.tormelin.commonlib.common.NdActionHelper;
import com.tormelin.commonlib.taghandler.IconSpan;
import com.tormelin.commonlib.view.HtmlTextUtils;

public class SpeedTipView extends BaseContentView<SpeedDescriptionInfo> implements View.OnClickListener {

    TextView descText;
    ImageView tipIcon;

    public SpeedTipView(ViewStub viewStub) {
        super(viewStub);
    }

    @Override
    protected boolean hasContent(SpeedDescriptionInfo speedDescriptionInfo) {
        // Hidden when there is no info or no description text.
        return speedDescriptionInfo != null
                && !StringUtils.isEmpty(speedDescriptionInfo.description);
    }

    @Override
    protected void initViews(View parent) {
        descText = (TextView) findView(R.id.vip_text);

        tipIcon = (ImageView) findView(R.id.vip_tip);

        parent.setOnClickListener(this);
        tipIcon.setOnClickListener(this);
    }

    private void updateText() {
        // Data is read back from the tag so updateStyle can redraw the text without the bound
        // object; before binding nothing happens.
        Object tag = descText.getTag(R.id.style_click_wrap_data);
        if (!(tag instanceof SpeedDescriptionInfo)) {
            return;
        }

        SpeedDescriptionInfo info = (SpeedDescriptionInfo) tag;
        if (info != null
                && !StringUtils.isEmpty(info.ndAction)) {
            // The last_icon tag gives the arrow a place at the end of the text, only when there is
            // an action to open.
            String s = info.description + "  <last_icon>";
            CharSequence txt_content = HtmlTextUtils.parseWithTags(contentView.getContext(), s, 0, false, false, 0, true);
            boolean isDayMode = ReadSettings.getInstance().isDayMode();
            SpannableString spannableString = new SpannableString(txt_content);
            Drawable drawable = ResourceUtils.getDrawable(isDayMode ?
                    R.drawable.icon_vip_open_go :
                    R.drawable.icon_vip_open_go_night);
            IconSpan imageSpan = new IconSpan(drawable);
            int length = spannableString.length();
            // The span covers 11 characters ending one before the end of the parsed text; a
            // different suffix needs new offsets.
            spannableString.setSpan(imageSpan, length - 12, length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            descText.setText(spannableString);
        } else {
            // Without an action the description is shown plain, with no arrow.
            descText.setText(info.description);
        }
    }

    @Override
    protected void onBindContent(View view, SpeedDescriptionInfo info) {
        if (info == null) {
            return;
        }

        boolean isEmptyTip = StringUtils.isEmpty(info.speedDetailedDescription);
        // The detail icon shows only when there is a detailed description, and only then is its
        // tag updated.
        tipIcon.setVisibility(isEmptyTip ? View.GONE : View.VISIBLE);

        if (!isEmptyTip) {
            tipIcon.setTag(R.id.style_click_wrap_data, info.speedDetailedDescription);
        }

        descText.setTag(R.id.style_click_wrap_data, info);

        updateText();

        // Exposure of the action is reported on every bind.
        NdActionHelper.reportSaExpose(info.ndAction);
    }

    @Override
    protected void updateStyle() {
        super.updateStyle();

        if (contentView == null) {
            return;
        }

        Context context = contentView.getContext();

        boolean isDayMode = ReadSettings.getInstance().isDayMode();

        if (descText instanceof JustifyTextView) {
            ((JustifyTextView) descText).setUseAlign(true);
        }

        tipIcon.setImageResource(isDayMode ?
                R.drawable.icon_vip_open_tip :
                R.drawable.icon_vip_open_tip_night
        );

        int[] colors = {
                Color.parseColor(isDayMode ? "#a6f8eadc" : "#fff0db"),
                Color.parseColor(isDayMode ? "#a6f8eadc" : "#ffe9ce")
        };
        int radius = DensityUtils.dp2px(9.0F);
        GradientDrawable gradientDrawable = DrawableUtils.createGradientDrawable(
                context,
                colors,
                GradientDrawable.Orientation.TL_BR,
                0,
                0,
                radius
        );

        ViewCompat.setBackground(contentView, gradientDrawable);

        // Re-run so the arrow icon matches the current day or night mode.
        updateText();

        // Night mode darkens the content with a 40% black overlay in the same rounded shape; day
        // mode clears it.
        contentView.setForeground(isDayMode ? null : DrawableUtils.createRoundRect(context, ColorHelper.applyAlpha(Color.BLACK, 0.4F), radius));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.vip_tip) {
            // The tag is set only while the icon is visible, so a click always finds the detailed
            // description.
            String tip = (String) v.getTag(R.id.style_click_wrap_data);
            Activity activity = ViewUtils.getActivity(v);
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                TipPopupWindow popupWindow = new TipPopupWindow(activity, tip, ReadSettings.getInstance().isDayMode());
                popupWindow.showNearAnchor(v, 0, DensityUtils.dp2px(20.0F));
            }
            return;
        }

        // Clicks anywhere else run the bound action, only when one is present.
        if (data != null
                && !StringUtils.isEmpty(data.ndAction)

        ) {
            NdActionHelper.execute(v, data.ndAction);
        }
    }
}
