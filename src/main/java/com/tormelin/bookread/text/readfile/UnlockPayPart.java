/*
 * Renders the pay panel shown on a locked chapter: an unlock button, a single-chapter check hint,
 * a grid of multi-chapter batch offers with an auto-buy checkbox, two ad panels and a VIP offer
 * panel, all driven by a PayData value. The base class inflates the ViewStub and calls onInflate,
 * which builds the view binding, the grid, the sub-panels and the click handlers. canShow decides
 * whether the part appears, and bindContent pushes each new PayData into the views and sub-panels.
 * User actions go back through PayListener, and auto-buy choices also go to the hosting
 * TextViewerActivity when there is one.
 */
package com.tormelin.bookread.text.readfile;

import validation.AdUnitValidator;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.ViewUtils;
import com.tormelin.analytics.AnalyticsTracker;
import com.tormelin.analytics.ItemTrackListener;
import com.tormelin.beandata.VipDto;
import com.tormelin.beandata.response.AdmobAdDto20018;
import com.tormelin.beandata.response.MulityWMLInfo;
import com.tormelin.beandata.response.StoreSvipDto;
import com.tormelin.bookread.R;
import com.tormelin.bookread.databinding.LayoutChapterPayMultiChapterAutoBinding;
import com.tormelin.bookread.databinding.PayViewUnlockPartBinding;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.ReaderActions;
import com.tormelin.analytics.AnalyticsConfig;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.common.ThemeHelper;
import com.tormelin.common.view.RecyclerViewHelper;
import com.tormelin.commonlib.common.ColorHelper;
import com.tormelin.commonlib.utils.DensityUtils;
import com.tormelin.commonlib.utils.ClickUtils;
import com.tormelin.commonlib.common.ResourceUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 解锁多章
 */
public class UnlockPayPart extends BaseContentView<UnlockPayPart.PayData> implements View.OnClickListener, ItemTrackListener<MulityWMLInfo> {
    /**
     * Grid layout and adapter for the batch offers, created in onInflate; bindBatchPanel sets
     * their data and column count.
     */
    GridLayoutManager layoutManager;
    MulityWMLInfoAdapter adapter;

    private Context context;
    private PayViewUnlockPartBinding binding;
    private PayListener listener;

    /**
     * Sub-panels built in onInflate. They stay null until the stub is inflated, which is why each
     * forwarding method checks them.
     */
    SvipPayView vipPanel;
    private MessageAdPartHolder adsUnEnableHolder;
    private WatchAdsPanel adsHolder;

    public UnlockPayPart(ViewStub stub, PayListener listener) {
        super(stub);
        context = stub.getContext();
        this.listener = listener;
    }

    /**
     * The visibility set from vipSpeed alone is set again right after from showBatchBuy. As a
     * result, the grid and its hint show only when vipSpeed is off and the list is non-empty.
     */
    private void bindBatchPanel(boolean vipSpeed, List<MulityWMLInfo> dataList, int batchBuyStatus) {
        final int textColor = ReadSettings.getInstance().getTextColor();
        final int disableTextColor = Color.argb(97, Color.red(textColor), Color.green(textColor), Color.blue(textColor));

        final LayoutChapterPayMultiChapterAutoBinding panelMulityHint = binding.panelMulityCheckHint;

        panelMulityHint.getRoot().setVisibility(vipSpeed ? View.GONE : View.VISIBLE);
        binding.batchGrid.setVisibility(vipSpeed ? View.GONE : View.VISIBLE);
        boolean showBatchBuy = !vipSpeed && (dataList != null && dataList.size() > 0);

        int visible = showBatchBuy ? View.VISIBLE : View.GONE;
        panelMulityHint.getRoot().setVisibility(visible);
        binding.batchGrid.setVisibility(visible);

        if (showBatchBuy) {
            adapter.setData(dataList);
            // One offer gives one column and two or more give two; for example, three offers lay
            // out as two columns and two rows.
            layoutManager.setSpanCount(Math.min(2, dataList.size()));
            // batchStatus 1 pre-checks the auto-buy box and any other value leaves it unchecked; 2
            // also hides the box.
            if (batchBuyStatus == 1) {
                //选中
                panelMulityHint.imgMulityCheckHint.setSelected(true);
            } else {
                //不选中
                panelMulityHint.imgMulityCheckHint.setSelected(false);
            }
            panelMulityHint.imgMulityCheckHint.setVisibility(batchBuyStatus == 2 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 页面隐藏
     */
    @Override
    public void onHide() {
        if (adsHolder != null) {
            adsHolder.onHide();
        }
    }

    /**
     * Shows the part when there is a VIP item to offer, or otherwise when the validator accepts
     * unlockText. Null data never shows.
     */
    @Override
    protected boolean canShow(PayData data) {
        if (data == null) {
            return false;
        }

        if (data.vip != null && data.vip.vipItem != null) {
            return true;
        }

        return !AdUnitValidator.isInvalid(data.unlockText);
    }

    @Override
    protected void bindContent(View view, PayData data) {
        if (data == null) {
            return;
        }

        if (vipPanel != null) {
            vipPanel.setData(data.vip == null ? null : data.vip.vipItem);
        }

        if (adsUnEnableHolder != null) {
            adsUnEnableHolder.setAdData(data.adDto);
        }

        if (adsHolder != null) {
            adsHolder.setAdData(data.adDto);
        }

        // The single-chapter check hint is checked again on every bind, so unchecking it does not
        // survive new data.
        binding.imgCheckHint.setSelected(true);

        // When the validator rejects unlockText, the unlock button is hidden; otherwise it shows
        // that text.
        boolean isAdStatus = AdUnitValidator.isInvalid(data.unlockText);

        binding.unlock.setVisibility(isAdStatus ? View.GONE : View.VISIBLE);
        if (!isAdStatus) {
            binding.unlock.setText(data.unlockText);
        }

        // The hint is hidden for data that is vipSpeed, paid or not selectable.
        binding.panelCheckHint.setVisibility(data.isHintHidden() ? View.GONE : View.VISIBLE);
        bindBatchPanel(data.vipSpeed, data.batchList, data.batchStatus);
    }

    /**
     * Re-runs attach with no parent, which reaches only the watch-ads panel and only once the
     * content view exists.
     */
    public void reset() {
        onAttach(null);
    }

    /**
     * After the base recycle, each sub-panel is recycled, the listener hears that the unlock
     * button was visible, and the batch grid's items are exposed for tracking. None of this runs
     * before onInflate has created the binding.
     */
    @Override
    public void onRecycle() {
        super.onRecycle();

        if (binding == null) {
            return;
        }

        if (vipPanel != null) {
            vipPanel.onRecycle();
        }

        if (adsUnEnableHolder != null) {
            adsUnEnableHolder.onRecycle();
        }

        if (adsHolder != null) {
            adsHolder.onRecycle();
        }

        if (listener != null && binding.unlock.getVisibility() == View.VISIBLE) {
            listener.onUnlockVisible();
        }

        RecyclerViewHelper.exposeItems(binding.batchGrid);
    }

    @Override
    protected void onInflate(View view) {
        binding = PayViewUnlockPartBinding.bind(view);
        binding.unlock.setOnClickListener(this);
        binding.panelCheckHint.setOnClickListener(this);
        adapter = new MulityWMLInfoAdapter(binding.getRoot().getContext());
        // Starts with two columns; bindBatchPanel may reduce this to one.
        layoutManager = new GridLayoutManager(binding.getRoot().getContext(), 2, LinearLayoutManager.VERTICAL, false);

        SimpleHGapItemDecorator decoration = new SimpleHGapItemDecorator(0, DensityUtils.dp2px(16f), 0);
        decoration.setEdgeSpace(DensityUtils.dp2px(0));
        binding.batchGrid.addItemDecoration(decoration);

        binding.batchGrid.setLayoutManager(layoutManager);
        binding.batchGrid.setAdapter(adapter);
        adapter.setItemClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Clicks on the same view within 1000ms are dropped. Every path still reports the
                // click to the auto-track helper.
                if (ClickUtils.canClick(v.hashCode(), 1000)) {
                    Activity activity = ViewUtils.getActivity(v);
                    // The clicked item view carries its adapter holder as a tag, and the offer
                    // item comes from that holder.
                    MulityWMLInfo item = ((MulityWMLInfoAdapter.MulityViewHolder) v.getTag(R.id.style_view_holder)).getData();

                    if (!item.isEnable()) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }

                    // Unless the item's batchBuyStatus is 5, a checked single-chapter hint
                    // switches the activity to auto-buy mode 1 before the batch purchase is
                    // requested.
                    if (item.batchBuyStatus != 5 && isCheckHintSelected()) {
                        if (activity instanceof TextViewerActivity) {
                            ((TextViewerActivity) activity).setAutoBuyMode(1);
                        }
                    }
                    listener.onBatchBuy(item);
                } else {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        final LayoutChapterPayMultiChapterAutoBinding panelMulityHint = binding.panelMulityCheckHint;

        panelMulityHint.imgMulityCheckHint.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // The listener sits on this same view, so v.isSelected() below reads the state
                // just toggled: checking sets auto-buy mode 1 and unchecking sets 0.
                panelMulityHint.imgMulityCheckHint.setSelected(!panelMulityHint.imgMulityCheckHint.isSelected());
                Activity activity = ViewUtils.getActivity(v);
                if (activity instanceof TextViewerActivity) {
                    ((TextViewerActivity) activity).setAutoBuyMode(v.isSelected() ? 1 : 0);
                }
                notifyChanged();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Both ad panels send their watch click to onAdsRequested.
        adsUnEnableHolder = new MessageAdPartHolder(binding.panelWatchAdsUnEnableStub, new WatchMultiAdPartAbsHolder.Listener() {
            
            @Override
            public void onWatchAdsClick() {
                if (listener != null) {
                    listener.onAdsRequested();
                }
            }
        });

        adsHolder = new WatchAdsPanel(binding.panelWatchAdsNew, new WatchMultiAdPartAbsHolder.Listener() {
            @Override
            public void onWatchAdsClick() {
                if (listener != null) {
                    listener.onAdsRequested();
                }
            }
        });

        // onShown records a recharge exposure for the current chapter. onClicked starts the VIP
        // payment with the VIP paySource, or with an empty source when there is no VIP data.
        BasePayView.ActionListener vipListener = new BasePayView.ActionListener(){
            @Override
            public void onShown(BasePayView v) {
                StoreSvipDto data = v.getSvipDto();
                if (data == null) {
                    return;
                }

                BookChapterInfo chapterInfo = getChapterInfo();
                AnalyticsTracker.trackRecharge(v.getActivity(), chapterInfo, v.getTrackPosition(), data.rechargeSensorsData, "", true);
            }

            @Override
            public void onClicked(BasePayView v) {
                if (v == null || v.getActivity() == null) {
                    return;
                }

                PayData payData = getData();
                String sourceId = payData != null && payData.vip != null ? payData.vip.paySource : "";
                RechargeHelper.paySvip(v.getActivity(), v.getSvipDto(), null, sourceId, AnalyticsConfig.READ_PAGE);
            }
        };

        vipPanel = new SvipPayView(binding.panelVip);
        vipPanel.setListener(vipListener);
        // The theme is applied right after inflation because applyTheme returns early while
        // binding is null.
        applyTheme();
    }

    public void refresh() {
        ReaderActions.reloadChapter(true, 1);
    }

    @Override
    public void applyTheme() {
        super.applyTheme();

        if (binding == null) {
            return;
        }

        // Colors come from the current text color, and backgrounds switch on day mode.
        boolean isDayMode = isDayMode();
        ThemeHelper.applyDayNight(binding.getRoot(), isDayMode);
        RecyclerViewHelper.refreshItems(binding.batchGrid);

        final int textColor = ReadSettings.getInstance().getTextColor();
        // The multi-chapter checkbox and its label are set again near the end of this method, and
        // those later settings are the ones that remain.
        binding.panelMulityCheckHint.imgMulityCheckHint.setImageDrawable(DrawableUtils.getTintDrawable(context, textColor, R.drawable.pay_view_checkbox_selector));
        binding.panelMulityCheckHint.mulityCheckHint.setTextColor(com.tormelin.commonlib.common.ColorHelper.withAlpha(textColor, 0.38f));

        if (vipPanel != null) {
            vipPanel.updateTheme();
        }

        if (adsHolder != null) {
            adsHolder.refreshTheme();
        }

        if (adsUnEnableHolder != null) {
            adsUnEnableHolder.refreshTheme();
        }

        Context context = binding.getRoot().getContext();

        // The unlock button gets a left-to-right gradient with 28dp corners. Its alpha is 255 by
        // day and 255 × 0.7 = 178 by night, and its text uses the same 0.7 factor at night.
        GradientDrawable drawable = DrawableUtils.createGradientDrawable(context, new int[]{ResourceUtils.getColor(isDayMode ? R.color.bg_btn_left : R.color.bg_btn_left_night), ResourceUtils
                .getColor(isDayMode ? R.color.bg_btn_right : R.color.bg_btn_right_night)}, GradientDrawable.Orientation.LEFT_RIGHT, 0, 0, DensityUtils.dp2px(28.0f));
        drawable.setAlpha((int) (255 * (isDayMode ? 1 : 0.7f)));
        ViewCompat.setBackground(binding.unlock, drawable);
        binding.unlock.setTextColor(ColorHelper.withAlpha(ResourceUtils.getColor(R.color.uniform_text_6), isDayMode ? 1 : 0.7f));

        binding.checkHint.setTextColor(com.tormelin.commonlib.common.ColorHelper.withAlpha(textColor, 0.38f));

        // Alpha 97 of 255 is about 38%, matching the 0.38 used for the single-chapter hint.
        final int disableTextColor = Color.argb(97, Color.red(textColor), Color.green(textColor), Color.blue(textColor));

        binding.panelMulityCheckHint.mulityCheckHint.setTextColor(disableTextColor);
        binding.panelMulityCheckHint.imgMulityCheckHint.setImageResource(ReadSettings.getInstance().isDayMode() ? R.drawable.pay_view_checkbox_selector : R.drawable.pay_view_checkbox_selector_night);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        int vId = v.getId();

        // Clicks on a view id within 800ms are dropped.
        if (ClickUtils.canClick(vId, 800)) {
            if (vId == R.id.unlock) {
                if (listener != null) {
                    // The unlock click passes the current state of the single-chapter check hint
                    // to the listener.
                    listener.onUnlockClick(v, binding.imgCheckHint.isSelected());
                }
            } else if (vId == R.id.panel_check_hint) {
                BookChapterInfo chapterInfo = getChapterInfo();
                if (chapterInfo != null) {
                    chapterInfo.getSensorsData();
                }

                // Toggling the hint tells the page paragraph and notifies a change, so callers of
                // isCheckHintSelected see the new state.
                final boolean selected = !binding.imgCheckHint.isSelected();
                binding.imgCheckHint.setSelected(selected);
                if (pageParagraph != null) {
                    pageParagraph.onCheckHintChanged(selected);
                }
                notifyChanged();
            }

        } else {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * ItemTrackListener callback that forwards to onBatchSelect, which does nothing unless the
     * listener overrides it.
     */
    @Override
    public void onBatchItemClick(View item, MulityWMLInfo data) {
        listener.onBatchSelect(data);
    }

    /**
     * Does nothing until the stub is inflated; after that, only the watch-ads panel is told about
     * the new parent.
     */
    @Override
    public void onAttach(ViewGroup parent) {
        if (contentView == null) {
            return;
        }

        if (adsHolder != null) {
            adsHolder.onAttach(parent);
        }
    }

    /**
     * Returns false while the part is hidden or the hint panel is gone; otherwise it returns the
     * checkbox state.
     */
    public boolean isCheckHintSelected() {
        if (!isShowing()) {
            return false;
        }

        return binding.panelCheckHint.getVisibility() == View.VISIBLE ? binding.imgCheckHint.isSelected() : false;
    }

    /**
     * Only onUnlockClick and onBatchBuy must be implemented; the other callbacks default to doing
     * nothing.
     */
    public interface PayListener extends BaseContentView.PartListener {

        void onUnlockClick(View view, boolean isCheck);

        default void onUnlockVisible() { }

        void onBatchBuy(MulityWMLInfo chapter);

        default void onBatchSelect(MulityWMLInfo chapter) { }

        default void onAdsRequested() { }

        default void onBatchShown(MulityWMLInfo chapter) {
        }
    }

    /**
     * Input for one bind: unlockText drives the unlock button and canShow, batchList and
     * batchStatus drive the batch grid, and vip and adDto feed the sub-panels.
     */
    public static class PayData {

        public String unlockText;

        boolean vipSpeed;

        public boolean paid;

        boolean selectable = true;

        public AdmobAdDto20018 adDto;

        List<MulityWMLInfo> batchList;

        VipDto vip;

        public int batchStatus;

        /**
         * True when vipSpeed, paid or not selectable. Because selectable starts as true, only the
         * first two hide the hint unless selectable is cleared.
         */
        boolean isHintHidden() {
            return vipSpeed || paid || !selectable;
        }
    }
}
