/*
 * Half-screen recharge dialog that loads offer data for a book and chapter and shows the balance,
 * a title, a tip and a coin pack with a countdown. It reports exposures and clicks with the
 * response's user group as the source. The constructor wires the listeners, registers with the
 * recharge observable and sends the first request, and each response rebinds the holders. In a
 * purchase flow, onRechargeStart clears purchased and the observable's update sets it.
 * onRechargeEnd then either notifies the charge handler and closes, or reloads the data. When the
 * countdown finishes, a reload is scheduled one second later.
 */
package com.tormelin.bookread.text.readfile;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.fenberen.pay.base.GoogleRechargeObservable;
import com.tormelin.analytics.Analytics;
import com.tormelin.analytics.AnalyticsConfig;
import com.tormelin.analytics.AnalyticsTracker;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.response.ChargeBonus;
import com.tormelin.beandata.response.ChargeItem_3707;
import com.tormelin.beandata.response.Response_200182;
import com.tormelin.beandata.response.StoreSvipDto;
import com.tormelin.beandata.response.ThirdPayInfo;
import com.tormelin.bookread.R;
import com.tormelin.commonlib.utils.LogUtil;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.ChapterInfoHelper;
import com.tormelin.commonlib.utils.DensityUtils;
import com.tormelin.common.ThemeHelper;
import com.tormelin.commonlib.common.BaseViewHolderDialog;
import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.NdActionHelper;
import com.tormelin.commonlib.common.ToastHelper;
import com.tormelin.commonlib.ndaction.HalfScreenChargeHandler;
import com.tormelin.commonlib.ndaction.NdAction;
import com.tormelin.commonlib.view.CountdownView;
import com.tormelin.commonlib.view.CustomCountDowView;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.ResponseCallback;
import com.tormelin.bookread.text.readfile.recharge.RechargePanel;
import com.tormelin.frame.ThreadHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class RechargeHalfScreenDialog extends BaseViewHolderDialog<RechargeHalfScreenDialog.RechargeViewHolder> implements View.OnClickListener, RechargeSubPanel.Listener, BalanceViewHolder.Listener, RechargePanel.Listener, Observer {

    private String bookId;
    private String chapterId;
    private String channelId;
    private Activity activity;

    /**
     * Last response received, used for the analytics source; it is null until the first response
     * arrives, which gives a source of -1.
     */
    private Response_200182 response;

    /**
     * Set to true by an observable update that arrives between onRechargeStart and onRechargeEnd.
     */
    private boolean purchased = false;

    private HalfScreenChargeHandler chargeHandler;
    /**
     * Assigned at the end of the constructor; it looks the dialog up through weakRef and does
     * nothing if the dialog is gone.
     */
    private Runnable refreshTask;

    /**
     * Source of the request parameters; when it is non-null, its full parameter set replaces the
     * plain bookid and chapterid pair.
     */
    private NdAction.ActionUrl entity;

    public RechargeHalfScreenDialog(Activity activity, NdAction.ActionUrl provider, HalfScreenChargeHandler halfScreenChargeHandler) {
        super(activity);
        this.activity = activity;
        String bookId = provider.getParameter("bookid");
        String chapterId = provider.getParameter("chapterid");
        String channelId = provider.getParameter("channelid");
        this.entity = provider;
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.channelId = channelId;
        this.chargeHandler = halfScreenChargeHandler;
        // The callbacks below reach the dialog through this weak reference and stop if it has been
        // cleared.
        WeakReference<RechargeHalfScreenDialog> weakRef = new WeakReference<>(this);

        RechargeViewHolder holder = getViewHolder();
        holder.closeView.setOnClickListener(this);
        holder.emptyView.setOnClickListener(this);
        holder.balanceHolder.setListener(this);
        holder.coinPackHolder.setListener(this);
        holder.coinPackHolder.setCountdownListener(new CountdownView.CountdownListener<CustomCountDowView>() {
            @Override
            public void onFinish(CustomCountDowView customCountDowView) {
                // The cached chapter info is cleared before any other check, so this happens even
                // when the dialog is gone or the view is invalid.
                ChapterInfoHelper.cacheChapterInfo(null);
                RechargeHalfScreenDialog dialog = weakRef.get();
                if (dialog == null) {
                    return;
                }
                if (ActivityUtils.isInvalid(customCountDowView)) {
                    return;
                }
                customCountDowView.setVisibility(View.GONE);
                Handler handler = ThreadHelper.mainHandler;
                if (handler != null) {
                    // Removing the task first keeps at most one reload pending; for example, two
                    // finishes within a second produce a single requestData one second after the
                    // last one.
                    handler.removeCallbacks(dialog.refreshTask);
                    ThreadHelper.mainHandler.postDelayed(dialog.refreshTask, 1000L);
                }
            }

            @Override
            public void onTick(CustomCountDowView customCountDowView, long remainTime) {

            }

        });

        GoogleRechargeObservable.getInstance().addObserver(this);

        // The first request goes out before refreshTask is assigned; only the countdown callback
        // reads refreshTask.
        requestData();

        refreshTask = new Runnable() {
            @Override
            public void run() {
                RechargeHalfScreenDialog dialog = weakRef.get();
                if (dialog == null) {
                    return;
                }
                dialog.requestData();
            }
        };
    }

    private void handleResponse(Response_200182 resp) {
        // A null response leaves the previous content in place.
        if (resp == null) {
            return;
        }
        // Stored before trackEvent so that the exposure already carries this response's userGroup.
        this.response = resp;

        trackEvent(50600000, null);

        RechargeViewHolder holder = getViewHolder();
        holder.coinPackHolder.bind(resp.newShopScreen);

        BalanceViewHolder.BalanceData balanceInfo = new BalanceViewHolder.BalanceData();
        balanceInfo.money = resp.money;
        balanceInfo.giftMoney = resp.giftMoney;
        holder.balanceHolder.bind(balanceInfo);
        holder.titleView.setText(resp.balanceNotEnough);
        holder.tipView.setText(resp.lockNeedCoins);
        holder.coinPackHolder.startCountdown();

        WeakReference<RechargeViewHolder> weakHolder = new WeakReference<>(holder);

        // Coin pack exposure is reported in a posted task after the binding above; the weak holder
        // reference lets the task quit if the holder is gone.
        ThreadHelper.post(activity, new Runnable() {
            @Override
            public void run() {
                RechargeViewHolder holder = weakHolder.get();
                if (holder == null || holder.coinPackHolder == null) {
                    return;
                }
                holder.coinPackHolder.reportExposure();
            }
        });
    }

    /**
     * Builds a map of source, bookid, channelid and the event id as position, then sends it as
     * JSON. Before any response arrives the source is -1, and reporting errors are logged and
     * swallowed.
     */
    private void trackEvent(long eventId, ArrayList<String> value) {
        Map<String, Object> map = new HashMap<>();
        map.put("source", response == null ? -1 : response.userGroup);
        map.put("bookid", bookId);
        map.put("channelid", channelId);
        map.put("position", eventId);
        String param = JSON.toJSONString(map);
        try {
            Analytics.reportExposureJson(param, value);
        } catch (Throwable e) {
            LogUtil.logThrowable(e);
        }
    }

    private void requestData() {
        RequestUrlHelper.Builder builder = new RequestUrlHelper.Builder(context);
        // Without entity, only bookid and chapterid are sent; channelid is not added in that case.
        if (entity != null) {
            builder.addParams(entity.getParameters());
        } else {
            builder.addParam("bookid", bookId);
            builder.addParam("chapterid", chapterId);
        }
        String url = builder.build(RequestUrlHelper.Codes.ACTION_200182);

        HttpHelper.Companion.getInstance().newRequest().responseClass(Response_200182.class)
                .useCache(true)
                .url(url)
                .requestCode(RequestUrlHelper.Codes.ACTION_200182)
                .callback(new ResponseCallback<BaseData<Response_200182>>() {
                    @Override
                    public void onPulled(BaseData<Response_200182> data) {
                        // Responses that arrive after the activity starts finishing, or after the
                        // dialog is hidden, are dropped.
                        if (ActivityUtils.isFinishing(activity)) {
                            return;
                        }

                        if (!isShowing()) {
                            return;
                        }

                        Response_200182 resp = data.get();
                        if (resp != null && resp.newShopScreen != null) {
                            resp.newShopScreen.updateLocalCacheTime();
                        }
                        handleResponse(resp);
                    }

                    @Override
                    public void onError(int code, @Nullable Throwable result) {
                        // Any failure only shows a no-network toast, and the dialog keeps its
                        // current content.
                        ToastHelper.show(R.string.no_net_toast);
                    }
                }).request();
    }

    @Override
    protected boolean useFullWidth() {
        return true;
    }

    @Override
    protected void onDismissed() {
        // Removes this dialog from the process-wide recharge observable, which otherwise keeps a
        // reference to it.
        GoogleRechargeObservable.getInstance().deleteObserver(this);
    }

    @Override
    public void onRechargeStart() {
        this.purchased = false;
    }

    @Override
    public void onRechargeEnd() {
        // If purchased is true, the observable reported a recharge during this flow: the handler
        // gets MSG_RECHARGED and the dialog closes. Otherwise the data is reloaded to show the
        // current balance.
        if (purchased) {
            chargeHandler.sendEmptyMessage(HalfScreenChargeHandler.MSG_RECHARGED);
            dismiss();
        } else {
            requestData();
        }
    }

    @Override
    protected RechargeViewHolder createViewHolder() {
        return new RechargeViewHolder();
    }

    @Override
    public void onCancel() {

    }

    @Override
    protected boolean cancelOnTouchOutside() {
        // Touches outside the dialog do not dismiss it; only the close view and the empty area do.
        return false;
    }

    @Override
    public void onPositionClick(long position) {
        Map<String, Object> map = new HashMap<>();
        map.put("source", response == null ? -1 : response.userGroup);
        map.put("bookid", bookId);
        map.put("channelid", channelId);
        map.put("position", position);
        String param = JSON.toJSONString(map);
        try {
            Analytics.reportClickValue(param);
        } catch (Throwable e) {
            LogUtil.logThrowable(e);
        }
    }

    @Override
    protected View createContentView(Context context) {
        return View.inflate(context, R.layout.layout_half_screen_recharge, null);
    }

    @Override
    public void onSvipExposure(ArrayList<String> value) {
        trackEvent(50600200, value);
    }

    @Override
    public void onItemsExposure(ArrayList<String> value) {
        trackEvent(50600100, value);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.close || id == R.id.empty) {
            dismiss();
        }
    }

    @Override
    public void onCardExposure(ArrayList<String> value) {
    }

    @Override
    public void refresh() {
        requestData();
    }

    @Override
    public void onSvipClick(View view, StoreSvipDto item, ThirdPayInfo thirdPayInfo, String paySource) {
        Analytics.trackEvent("ClickNewRechargeItem");
        RechargeHelper.paySvip(activity, item, thirdPayInfo, paySource, AnalyticsConfig.HALF_SCREEN_RECHARGE);
    }

    @Override
    public void onLinkClick(View view) {
        Map<String, Object> map = new HashMap<>();
        map.put("source", response == null ? -1 : response.userGroup);
        map.put("bookid", bookId);
        map.put("channelid", channelId);
        // Fixed position id for the link click, reported before the book link action runs.
        map.put("position", 50600201);
        String param = JSON.toJSONString(map);
        try {
            Analytics.reportClickValue(param);
        } catch (Throwable e) {
            LogUtil.logThrowable(e);
        }

        NdActionHelper.execute(view, RechargeHelper.buildBookLink(bookId));
    }

    @Override
    public void update(Observable observable, Object o) {
        // Any notification from the recharge observable counts as a purchase; its argument is
        // ignored.
        this.purchased = true;
    }

    @Override
    public void onPackExposure() {
        trackEvent(50600300, null);
    }

    @Override
    public void onChargeItemClick(View view, ChargeItem_3707 item, ThirdPayInfo thirdPayInfo, String paySource) {
        Analytics.trackEvent("ClickNewRechargeItem");
        RechargeHelper.payChargeItem(activity, item, thirdPayInfo, paySource, AnalyticsConfig.HALF_SCREEN_RECHARGE);
    }

    @Override
    public void onBonusClick(View view, ChargeBonus item, ThirdPayInfo thirdPayInfo, String paySource) {
        Analytics.trackEvent("ClickNewRechargeItem");
        RechargeHelper.payBonus(activity, item, thirdPayInfo, paySource, AnalyticsConfig.HALF_SCREEN_RECHARGE);
    }

    @Override
    public void onSensorsExposure(View contentView, String rechargeSensorsData, int leftTime, String elementId) {
        // A new chapter info is built from the dialog's ids for the tracker; contentView and
        // elementId are not used.
        BookChapterInfo chapterInfo = new BookChapterInfo();
        chapterInfo.bookId = bookId;
        chapterInfo.setChapterId(chapterId);

        AnalyticsTracker.trackRecharge(activity, chapterInfo, leftTime, rechargeSensorsData, AnalyticsConfig.HALF_SCREEN_RECHARGE.name, true);
    }

    public static class RechargeViewHolder implements BaseViewHolderDialog.Holder {
        CoinPackViewHolder coinPackHolder;
        BalanceViewHolder balanceHolder;
        TextView titleView, tipView;
        View closeView, emptyView, bgView;

        @Override
        public void bindView(View view) {
            Context context = view.getContext();

            titleView = view.findViewById(R.id.title);
            emptyView = view.findViewById(R.id.empty);
            tipView = view.findViewById(R.id.tip);
            bgView = view.findViewById(R.id.bg);

            // Day or night mode is read once, at bind time.
            boolean isDayMode = ReadSettings.getInstance().isDayMode();
            // Night mode paints a flat dark gradient with both ends equal; day mode fades from a
            // warm tint to white.
            @ColorInt int startColor = Color.parseColor("#252525"), endColor = startColor;
            if (isDayMode) {
                startColor = Color.parseColor("#ffede4");
                endColor = Color.WHITE;
            }
            GradientDrawable d = DrawableUtils.createLinearGradient(context, new int[]{startColor, endColor}, GradientDrawable.Orientation.TOP_BOTTOM);
            float radius = DensityUtils.dp2px(12f);
            // Corner radii come in pairs for top-left, top-right, bottom-right and bottom-left, so
            // only the two top corners get 12dp.
            d.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
            bgView.setBackground(d);

            closeView = view.findViewById(R.id.close);
            coinPackHolder = new CoinPackViewHolder(view.findViewById(R.id.panel_coin_pack), true);
            balanceHolder = new BalanceViewHolder(view.findViewById(R.id.balance));

            ThemeHelper.applyTheme(view, isDayMode);
        }
    }
}
