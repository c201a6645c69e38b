/*
 * Shows an end-of-chapter promotion as an inflated view inside the reading text: a message, an
 * action button and a rounded background, filled from an EndChapterPushDto. createView builds the
 * view, and bindView fills it through a holder built lazily, which also recolors the background on
 * theme changes. An exposure is reported when the paragraph is exposed. A click on the root view
 * reports a click and then runs the DTO's href. Both reports go through reportExposure, which
 * sends the element event and, when local tracking data exists, a separate JSON event.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tormelin.analytics.Analytics;
import com.tormelin.analytics.AnalyticsTracker;
import com.tormelin.analytics.TrackIds;
import com.tormelin.bookread.R;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.scorechapter.EndChapterPushDto;
import com.tormelin.bookread.text.textpanel.TextPanelConfig;
import com.tormelin.commonlib.utils.DensityUtils;
import com.tormelin.commonlib.common.NdActionHelper;
import com.tormelin.commonlib.common.DrawableUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class EndChapterPushView extends RefreshableParagraph<View> implements HighlightParagraph, TouchParagraph {
    private EndChapterPushDto endChapterData;

    public EndChapterPushView(Context context, StringBuffer source, EndChapterPushDto data, TextPanelConfig printConfig) {
        super(context, source, printConfig.getWidth());
        endChapterData = data;
    }

    /**
     * Shares the holder and the DTO with the source, so both copies bind into and theme the same
     * views.
     */
    public EndChapterPushView(EndChapterPushView other) {
        super(other);
        this.holder = other.holder;
        this.endChapterData = other.endChapterData;
    }

    /**
     * Built on the first bindView and reused afterwards, so later binds only run bindData.
     */
    private EndChapterHolder holder;

    @Override
    View createView(Context context) {
        // Inflated without a parent, so the layout root's own layout params are not applied here.
        return LayoutInflater.from(context).inflate(R.layout.layout_paragraph_chapter_end_text, null);
    }

    @Override
    void bindView(View v) {
        if(holder == null)
            holder = new EndChapterHolder(v);
        holder.bindData(endChapterData);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        if(holder != null) {
            holder.applyTheme();
        }
    }

    @Override
    public void onExpose() {
        super.onExpose();
        reportExposure(true);
    }

    @Override
    public void onAttachToParent(ViewGroup parent) {
        super.onAttachToParent(parent);
    }

    /**
     * isExposure chooses between an exposure report and a click report. The method returns early
     * when there is no DTO or no view yet, because both reports need them.
     */
    private void reportExposure(boolean isExposure) {
        if (endChapterData == null) {
            return;
        }

        View view = itemView;
        if (view == null) {
            return;
        }

        AnalyticsTracker.trackElement(view, trackSource, 0, null, endChapterData.sensorsData, TrackIds.ReadPage.END_CHAPTER_PUSH, isExposure);
        if (!StringUtils.isEmpty(endChapterData.localTrackPosition)) {
            // The sendid query parameter of href, when present, is copied into the parsed
            // localTrackPosition JSON before that JSON is sent. An href that cannot be parsed
            // gives an empty sendid, which is then left out.
            com.tormelin.commonlib.ndaction.NdAction.ActionUrl actionUrl = com.tormelin.commonlib.ndaction.NdAction.ActionUrl.parse(endChapterData.href);
            String sendId = actionUrl == null ? "" : actionUrl.getParameter("sendid");
            JSONObject eventData = JSON.parseObject(endChapterData.localTrackPosition);
            if (!StringUtils.isEmpty(sendId)) {
                eventData.put("sendid", sendId);
            }
            if (isExposure) {
                Analytics.reportExposureJson(eventData.toJSONString(), null);
            } else {
                Analytics.reportClickValue(eventData.toJSONString());
            }
        }
    }

    private class EndChapterHolder implements View.OnClickListener{
        TextView actionView;
        View backgroundView;
        TextView messageView;
        private View rootView;

        public EndChapterHolder(View view) {
            actionView = view.findViewById(R.id.action);
            messageView = view.findViewById(R.id.message);
            backgroundView = view.findViewById(R.id.bg);
            rootView = view;
            Context context = view.getContext();
            // The action background is set only here; applyTheme replaces just the outer
            // background.
            actionView.setBackground(DrawableUtils.createRoundRect(context,Color.parseColor("#19bb6024"),DensityUtils.dp2px(12)));
            backgroundView.setBackground(DrawableUtils.createRoundRect(context,Color.parseColor("#1fdea287"),DensityUtils.dp2px(9)));
            view.setOnClickListener(this);
        }

        void bindData(EndChapterPushDto data) {
            messageView.setText(data.title);
            actionView.setText(data.buttonText);
            // The DTO is stored as a tag on the root view, so onClick reads the data that was
            // bound last.
            rootView.setTag(R.id.style_click_wrap_data,data);
        }

        public void applyTheme(){
            // Makes no change before the paragraph's view exists.
            if(itemView == null) return;
            boolean isDay = ReadSettings.getInstance().isDayMode();
            Context context = itemView.getContext();
            backgroundView.setBackground(DrawableUtils.createRoundRect(context,Color.parseColor(isDay ? "#1fdea287" : "#1affd8c3"),DensityUtils.dp2px(9)));
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            Object object =  v.getTag(R.id.style_click_wrap_data);
            if(object instanceof EndChapterPushDto){
                EndChapterPushDto data = (EndChapterPushDto)object;
                // The click is reported before href runs, and only when the tag holds a DTO. An
                // empty href still reports the click but runs nothing.
                reportExposure(false);
                if(!StringUtils.isEmpty(data.href)) {
                    NdActionHelper.execute(v, data.href);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
}
