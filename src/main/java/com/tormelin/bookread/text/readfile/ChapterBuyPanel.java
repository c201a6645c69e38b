/*
 * Shows the purchase area for a locked chapter and fills it from the chapter's server response,
 * which is either an Action_20018_Response or a BuyResponse. initViews creates the child parts
 * from view stubs: coin pack, watch-ads, ads-disabled, balance, speed tip and whole-book buy.
 * bindContent hands each part its slice of the response and sets the unlock button, coupon button,
 * message, hint and auto-buy checkbox. Payment and unlock clicks first set a temporary observer on
 * GoogleRechargeObservable; when it fires, unlockChapter opens the buy dialog or tells the reader
 * a recharge happened. Listeners hold the panel through weak references, so callbacks that arrive
 * after it is gone return without doing anything.
 */
package com.tormelin.bookread.text.readfile;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenberen.pay.base.GoogleRechargeObservable;
import com.tormelin.ViewUtils;
import com.tormelin.analytics.AnalyticsConfig;
import com.tormelin.analytics.AnalyticsTracker;
import com.tormelin.beandata.CardInfo;
import com.tormelin.beandata.response.Action_20018_Response;
import com.tormelin.beandata.response.AdmobAdDto20018;
import com.tormelin.beandata.response.ChapterExclusivelyGiftResponse;
import com.tormelin.beandata.response.ChargeBonus;
import com.tormelin.beandata.response.ChargeItem_3707;
import com.tormelin.beandata.response.Response_20002_AmountNotEnough;
import com.tormelin.beandata.response.SpeedDescriptionInfo;
import com.tormelin.beandata.response.StoreSvipDto;
import com.tormelin.beandata.response.ThirdPayInfo;
import com.tormelin.beandata.response.WholeBookBuy;
import com.tormelin.bookread.R;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.ReaderActions;
import com.tormelin.bookread.text.ChapterInfoHelper;
import com.tormelin.bookread.text.ViewerActivity;
import com.tormelin.commonlib.utils.DensityUtils;
import com.tormelin.common.AutoBuySetting;
import com.tormelin.common.ContentPart;
import com.tormelin.analytics.Analytics;
import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.commonlib.common.NdActionHelper;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.utils.ClickUtils;
import com.tormelin.commonlib.view.CountdownView;
import com.tormelin.commonlib.view.CustomCountDowView;
import com.tormelin.commonlib.view.SpanUtils;
import com.tormelin.content.response.BuyResponse;
import android.content.res.Resources;
import com.tormelin.frame.ThreadHelper;
import com.tormelin.frame.activity.ShowingCallback;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;
import java.util.Random;

public class ChapterBuyPanel extends BaseContentView<BookChapterInfo> implements WatchAdCallbacks.WatchAdListener
        , BalancePanel.Callback, View.OnClickListener {

    private static final boolean mockDataEnabled = ThreadHelper.DEBUG && false;

    /**
     * Posted by scheduleAutoHide; when it runs, it only asks the reader to refresh the current
     * page.
     */
    private final ShowingCallback refreshCallback = new ShowingCallback() {
        @Override
        public void onShow() {
            ReaderActions.refreshPage();
        }
    };

    private CoinPackPanel coinPackPanel;
    private WatchAdsPanel watchAdsPanel;
    BalancePanel balancePanel;
    SpeedTipView vipPanel;
    FullBuyPart fullBuyPanel;
    private MessageAdPartHolder watchAdsDisabledPanel;
    private TextView unlockButton;
    private TextView flowButton;
    TextView msgUnlock;
    ImageView buyHint;
    TextView hintUnlock;
    View buyHintPanel;
    private View balanceGap;
    /**
     * Filled at the end of initViews, so onExposed and dispatchPayInfo reach no child part before
     * initViews has run.
     */
    private ContentPart[] subPanels;
    /**
     * Passed to every RechargeHelper payment call made from the coin-pack listener.
     */
    AnalyticsConfig.Source analyticsSource = AnalyticsConfig.DEFAULT_SOURCE;

    public ChapterBuyPanel(ViewStub viewStub) {
        super(viewStub);
    }

    /**
     * Both ad parts get the same ad object, including when it is null.
     */
    private void bindAdmob (AdmobAdDto20018 admob) {
        watchAdsPanel.bindData(admob);
        watchAdsDisabledPanel.bindData(admob);
    }

    /**
     * Static entry point for the recharge Observer, which holds the panel only through a weak
     * reference.
     */
    private static void unlockChapterSilently(ChapterBuyPanel panel, boolean silent) {
        panel.unlockChapter(silent);
    }

    /**
     * Called when a recharge is observed, and does nothing if the activity is finishing. When the
     * whole-book part is showing, it opens a buy dialog of type 1 marked as from the reader.
     * Otherwise, only inside a ViewerActivity, it clears the book's auto-buy flag if the checkbox
     * is unticked and sends the RECHARGED action. The silently argument is not read.
     */
    private void unlockChapter(boolean silently) {
        Activity activity = ViewUtils.getActivity(getView());
        if (ActivityUtils.isFinishing(activity)) {
            return;
        }

        // Read once into a local so the null check and isShowing use the same reference.
        ContentPart fullBuyPanel = this.fullBuyPanel;
        if (null != fullBuyPanel && fullBuyPanel.isShowing()) {
            BuyDialogParams buyDialogParams = new BuyDialogParams();
            buyDialogParams.type = 1;
            buyDialogParams.fromReader = true;
            BuyDialog.show(activity, buyDialogParams);
        } else {
            BookChapterInfo chapterInfo = getChapterInfo();

            // Outside a ViewerActivity this branch changes nothing.
            if (activity instanceof ViewerActivity) {
                //记住是否自选章节勾选状态
                if (null != buyHint && !buyHint.isSelected() && null != chapterInfo) {
                    AutoBuySetting.clearAutoBuy(chapterInfo.bookId);
                }
                ReaderActions.performAction(ReaderActions.RECHARGED);
            }
        }
    }

    /**
     * Used by the coupon button; passes buy type 0 and true, which buyChapter does not read.
     */
    private void buyChapterDefault() {
        buyChapter(0, true);
    }

    /**
     * Stores auto-buy for the book when the checkbox is ticked, logs the event, then leaves the
     * purchase itself to the reader's BUY action. An unticked box does not clear the stored flag
     * here; only unlockChapter does that. Returns early while no itemView exists.
     */
    private void buyChapter(int buyType, boolean saveAutoValue) {
        if (itemView == null) return;
        Context ctx = itemView.getContext();
        BookChapterInfo chapterInfo = getChapterInfo();
        if (buyHint.isSelected() && null != chapterInfo) {
            AutoBuySetting.setAutoBuy(chapterInfo.bookId);
        }

        Analytics.trackEvent("single_chapter_buy");

        ReaderActions.performAction(ReaderActions.BUY);
    }

    /**
     * The panel type sent with reloadChapter after an ad is watched; refresh() passes the same 2
     * as a literal.
     */
    private int getPanelType() {
        return 2;
    }

    /**
     * Reapplies the day or night button colours and refreshes each child part that has been
     * created. The order is coin pack, watch-ads, ads-disabled, whole-book, balance, speed tip. It
     * then restyles the hint text from the current response. Nothing happens when contentView is
     * null.
     */
    @Override
    protected void refreshSubPanels() {
        super.refreshSubPanels();

        BookChapterInfo chapterInfo = getChapterInfo();
        if (contentView == null) return;

        applyTheme();

        ContentPart part = this.coinPackPanel;
        if (null != part) {
            part.refreshView();
        }

        part = this.watchAdsPanel;
        if (null != part) {
            part.refreshView();
        }

        part = watchAdsDisabledPanel;
        if (null != part) {
            part.refreshView();
        }

        part = this.fullBuyPanel;
        if (null != part) {
            part.refreshView();
        }

        part = this.balancePanel;
        if (null != part) {
            part.refreshView();
        }

        part = this.vipPanel;
        if (null != part) {
            part.refreshView();
        }

        PayInfoView.applyHintStyle(chapterInfo.response, hintUnlock);
    }

    /**
     * bindContent reads data.response without a check, so binding needs both the data and its
     * response.
     */
    @Override
    protected boolean hasData(BookChapterInfo data) {
        return data != null && data.response != null;
    }

    /**
     * Removes any pending refreshCallback before posting a new one. Repeated calls within 1.5 s
     * therefore give one page refresh, 1500 ms after the last call. Called when the coin-pack
     * countdown ends.
     */
    private void scheduleAutoHide() {
        View view = getView();
        if (null == view) return;
        ThreadHelper.removeCallback(view, refreshCallback);
        ThreadHelper.postDelayed(view, refreshCallback, 1500L);
    }

    /**
     * Hides the gap above the balance only when the coin pack reports that the recharge is enough.
     * Returns that flag, or false before the coin pack exists. The gap comes back on the next
     * bind, because applyMinHeight makes it visible.
     */
    public boolean tryHideBalanceGap() {
        boolean rechargeEnough = coinPackPanel != null && coinPackPanel.isRechargeEnough();
        if (rechargeEnough && null != balanceGap) {
            balanceGap.setVisibility(View.GONE);
        }
        return rechargeEnough;
    }

    /**
     * After an ad is watched, the chapter reloads with false and this panel's type; refresh()
     * passes true instead.
     */
    @Override
    public void onWatchAdAction() {
        ReaderActions.reloadChapter(false, getPanelType());
    }

    /**
     * Forwards exposure to every created child part, then sends one exposure event for the chapter
     * held by payInfo. No event is sent when payInfo or its chapter is null.
     */
    @Override
    public void onExposed() {
        super.onExposed();
        ContentPart[] subPanels = this.subPanels;
        if (subPanels != null) {
            for (ContentPart part : subPanels) {
                if (part != null) {
                    part.onExposed();
                }
            }
        }

        ButtonParagraph payInfo = this.payInfo;
        BookChapterInfo chapterInfo = payInfo == null ? null : payInfo.getChapter();
        if (chapterInfo != null) {
            trackExpose(null, chapterInfo.getSensorsData(), 0, true);
        }
    }

    /**
     * Order matters here. The buttons must be found before applyTheme styles them, every part must
     * exist before subPanels is built, and the array must exist before dispatchPayInfo hands
     * payInfo to the parts. balancePanel is also given payInfo directly when it is created.
     */
    @Override
    protected void initViews(View v) {
        balancePanel = new BalancePanel((ViewStub) findView(R.id.panel_balance), this);
        balanceGap = findView(R.id.gap_item_for_balance);
        balancePanel.setPayInfo(payInfo);

        //是否自选setting
        buyHintPanel = findView(R.id.panel_check_hint);
        buyHintPanel.setOnClickListener(this);
        hintUnlock = (TextView) findView(R.id.unlock_hint);

        unlockButton = (TextView) findView(R.id.unlock);
        unlockButton.setOnClickListener(this);
        msgUnlock = (TextView) findView(R.id.msg_unlock);

        flowButton = (TextView) findView(R.id.coupon_unlock);
        flowButton.setOnClickListener(this);
        buyHint = (ImageView) findView(R.id.img_check_hint);
        vipPanel = new SpeedTipView((ViewStub) findView(R.id.panel_vip));
        fullBuyPanel = new FullBuyPart((ViewStub) findView(R.id.full_buy));

        applyTheme();

        // Shared by the listeners below, so a callback that fires after the panel is released just
        // returns.
        WeakReference<ChapterBuyPanel> panelRef = new WeakReference<>(this);

        // One listener serves both ad parts; a refresh request from either rebinds the panel.
        WatchMultiAdPartAbsHolder.Listener listener = new WatchMultiAdPartAbsHolder.Listener() {
            @Override
            public void onRefreshRequired() {
                BaseContentView panel = panelRef.get();
                if (null == panel) return;
                panel.requestRefresh(false);
            }

        };

        watchAdsPanel = new WatchAdsPanel((ViewStub) findView(R.id.panel_watch_ads_stub), listener);

        watchAdsDisabledPanel = new MessageAdPartHolder((ViewStub) findView(R.id.panel_watch_ads_un_enable_stub), listener);

        // Each payment path sets a recharge observer before starting the payment, so a finished
        // recharge leads to unlockChapter. The svip paths pass true to observeRecharge and the
        // other items pass false.
        coinPackPanel = new CoinPackPanel((ViewStub) findView(R.id.panel_coin_pack_stub), new CoinPackCallbacks.Listener() {

            @Override
            public void onSvipClick(View rechargeView, StoreSvipDto rechargeItem, ThirdPayInfo thirdPayInfo, String paySource) {
                Analytics.trackEvent("ClickNewRechargeItem");
                Activity activity = ViewUtils.getActivity(rechargeView);
                observeRecharge(true);
                RechargeHelper.paySvip(activity, rechargeItem, thirdPayInfo, paySource, ChapterBuyPanel.this.analyticsSource);
            }

            @Override
            public void onCardClick(View view, CardInfo item, ThirdPayInfo info, String paySource) {
                // Card clicks go to CoinPackDefaults together with this listener, which also
                // carries handleCardClick below.
                CoinPackDefaults.onCardClick(this, view, item, info, paySource);
            }

            // Exits when the panel is gone or its activity is finishing, before any observer is
            // set or payment starts.
            @Override
            public void onBonusClick(View view, ChargeBonus item, ThirdPayInfo thirdPayInfo, String paySource) {
                ChapterBuyPanel rechargePanel = panelRef.get();
                if (null == rechargePanel) return;

                Analytics.trackEvent("ClickNewRechargeItem");
                Activity activity = ViewUtils.getActivity(rechargePanel.itemView);

                if (ActivityUtils.isFinishing(activity)) {
                    return;
                }

                observeRecharge(true);
                RechargeHelper.payBonus(activity, item, thirdPayInfo, paySource, ChapterBuyPanel.this.analyticsSource);
            }

            @Override
            public void onChargeItemClick(View view, ChargeItem_3707 item, ThirdPayInfo thirdPayInfo, String paySource) {
                ChapterBuyPanel rechargePanel = panelRef.get();
                if (null == rechargePanel) return;

                Analytics.trackEvent("ClickNewRechargeItem");
                Activity activity = ViewUtils.getActivity(rechargePanel.itemView);
                if (ActivityUtils.isFinishing(activity)) {
                    return;
                }

                observeRechargeDefault();
                RechargeHelper.payChargeItem(activity, item, thirdPayInfo, paySource, ChapterBuyPanel.this.analyticsSource);
            }

            // Sets the observer, then runs the recharge link built from the current chapter info
            // as an ndaction.
            @Override
            public void onMoreClick(View view) {
                ChapterBuyPanel rechargePanel = panelRef.get();
                if (null == rechargePanel) return;

                BookChapterInfo chapterInfo = rechargePanel.getChapterInfo();
                observeRechargeDefault();
                NdActionHelper.execute(view, RechargeHelper.getRechargeLink(chapterInfo));
            }

            @Override
            public void onDismiss() {

            }

            // Not an interface override. It follows the same steps as the bonus and charge-item
            // paths but pays with RechargeHelper.payCard.
            public void handleCardClick(View view, CardInfo item, ThirdPayInfo thirdPayInfo, String paySource) {
                ChapterBuyPanel rechargePanel = panelRef.get();
                if (null == rechargePanel) return;

                Analytics.trackEvent("ClickNewRechargeItem");
                Activity activity = ViewUtils.getActivity(rechargePanel.itemView);
                if (ActivityUtils.isFinishing(activity)) {
                    return;
                }

                observeRechargeDefault();
                RechargeHelper.payCard(activity, item, thirdPayInfo, paySource, ChapterBuyPanel.this.analyticsSource);
            }

            @Override
            public void onRefreshRequired() {
                BaseContentView panel = panelRef.get();
                if (null == panel) return;
                panel.requestRefresh(false);
            }

            @Override
            public void onPayResult(boolean paid) {
                PayCallbackDefaults.onPayResult(this, paid);
            }

            @Override
            public void trackSvipItems(ArrayList<String> payInfoSensorsDatas) {

            }

            @Override
            public void trackBonusItems(ArrayList<String> payInfoSensorsDatas) {

            }

            // Returns early when the holder or its item view is missing; the svip item is whatever
            // the holder returns.
            @Override
            public void onSvipHolderClick(SvipCardHolder holder, ThirdPayInfo thirdPayInfo, String paySource) {
                if (holder == null) return;
                View itemView = holder.getItemView();
                if (itemView == null) return;

                StoreSvipDto item = holder.getSvipItem();

                Analytics.trackEvent("ClickNewRechargeItem");
                Activity activity = ViewUtils.getActivity(itemView);
                observeRecharge(true);
                RechargeHelper.paySvip(activity, item, thirdPayInfo, paySource, ChapterBuyPanel.this.analyticsSource);
            }

            @Override
            public void trackChargeItems(ArrayList<String> payInfoSensorsDatas) {

            }

            @Override
            public void onTimeUpdate(long remainTime) {
                CoinPackDefaults.onTimeUpdate(this, remainTime);
            }

            @Override
            public void onTimeFinish(long remainTime) {
                CoinPackDefaults.onTimeFinish(this, remainTime);
            }

            // Reports a recharge exposure with the current chapter, the countdown time left and
            // the element id.
            @Override
            public void onRechargeExpose(View contentView, String rechargeSensorsData, int leftTime, String elementId) {
                ChapterBuyPanel rechargePanel = panelRef.get();
                if (null == rechargePanel) return;

                BookChapterInfo chapterInfo = rechargePanel.getChapterInfo();
                AnalyticsTracker.trackRecharge(ViewUtils.getActivity(itemView), chapterInfo, leftTime, rechargeSensorsData, elementId, true);
            }
        });
        // Marks the coin pack active as soon as it is created, before any data is bound.
        coinPackPanel.setActive(true);

        // The countdown drives page updates. Each tick asks for a rebind, and the finish hides the
        // countdown view and schedules a page refresh.
        coinPackPanel.setCountdownListener(new CountdownView.CountdownListener<CustomCountDowView>() {

            @Override
            public void onFinish(CustomCountDowView cd) {
                // Cleared before the weak-reference check, so the cached chapter info is dropped
                // whether or not the panel still exists.
                ChapterInfoHelper.cacheChapterInfo(null);

                ChapterBuyPanel panel = panelRef.get();
                if (null == panel) return;
                if (ActivityUtils.isInvalid(cd)) {
                    return;
                }

                cd.setVisibility(View.GONE);
                panel.scheduleAutoHide();
            }

            @Override
            public void onTick(CustomCountDowView cd, long remainTime) {
                BaseContentView panel = panelRef.get();
                if (null == panel) return;
                if (ActivityUtils.isInvalid(cd)) {
                    return;
                }

                panel.requestRefresh(false);
            }
        });

        // Array order is the order in which onExposed forwards exposure. Entries that are not
        // BaseContentView instances get no payInfo from dispatchPayInfo.
        subPanels = new BaseContentView[]{coinPackPanel, watchAdsPanel, balancePanel, vipPanel, fullBuyPanel, watchAdsDisabledPanel};

        dispatchPayInfo(payInfo);
    }

    /**
     * A null payInfo leaves the child parts as they are, and only BaseContentView parts receive a
     * non-null one.
     */
    private void dispatchPayInfo(ButtonParagraph payInfo) {
        if (payInfo == null) return;
        if (subPanels != null) {
            for (ContentPart p : subPanels) {
                if (p instanceof BaseContentView) {
                    ((BaseContentView) p).setPayInfo(payInfo);
                }
            }
        }
    }

    /**
     * bookId is sent as null when there is no chapter info; the source is always the default
     * source code as a string.
     */
    private void trackExpose(String eleSensorsData, String sensorsData, int leftTime, boolean expose) {
        BookChapterInfo chapterInfo = getChapterInfo();
        AnalyticsTracker.trackElement(itemView, chapterInfo == null ? null : chapterInfo.bookId, leftTime, eleSensorsData, sensorsData, String.valueOf(AnalyticsConfig.DEFAULT_SOURCE.code), expose);
    }

    /**
     * A click on the same id within 1000 ms is dropped. Sensors click tracking is still called on
     * both the dropped and the handled path.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (!ClickUtils.canClick(id, 1000)) {

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        if (id == R.id.panel_check_hint) {
            BookChapterInfo chapterInfo = getChapterInfo();

            // Toggles the checkbox, copies the new state to payInfo when there is one, then
            // notifies a data change.
            buyHint.setSelected(!buyHint.isSelected());
            if (payInfo != null) {
                payInfo.setAutoBuySelected(buyHint.isSelected());
            }

            // 刷新
            notifyDataChanged();
        } else if (id == R.id.coupon_unlock) {
            buyChapterDefault();
        } else if (id == R.id.unlock) {
            // The observer is set before the link runs. If bindContent stored no String tag, no
            // link runs, but the observer is still set.
            observeRechargeDefault();
            Object tag = v.getTag(R.id.style_click_wrap_data);
            if(tag instanceof String){
                NdActionHelper.execute(v, tag.toString());
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The coin pack is released and both ad parts are detached; the ads-disabled part receives a
     * null parent rather than the given one.
     */
    @Override
    public void detachFromParent(ViewGroup parent) {
        CoinPackPanel coinPackPanel = this.coinPackPanel;
        if (coinPackPanel != null) {
            coinPackPanel.release();
        }

        WatchAdsPanel watchAdsPanel = this.watchAdsPanel;
        if (watchAdsPanel != null) {
            watchAdsPanel.detachFromParent(parent);
        }

        MessageAdPartHolder watchAdsDisabledPanel = this.watchAdsDisabledPanel;
        if (watchAdsDisabledPanel != null) {
            watchAdsDisabledPanel.detachFromParent(null);
        }
    }

    /**
     * Only the two ad parts are paused; the other child parts get no pause.
     */
    @Override
    public void onPause() {
        WatchAdsPanel watchAdsPanel = this.watchAdsPanel;
        if (watchAdsPanel != null) {
            watchAdsPanel.onPause();
        }

        MessageAdPartHolder watchAdsDisabledPanel = this.watchAdsDisabledPanel;
        if (watchAdsDisabledPanel != null) {
            watchAdsDisabledPanel.onPause();
        }
    }

    /**
     * Also passes the new payInfo to the child parts once subPanels exists.
     */
    @Override
    public void setPayInfo(ButtonParagraph payInfo) {
        this.payInfo = payInfo;
        dispatchPayInfo(payInfo);
    }

    /**
     * Needs initViews to have run, since coinPackPanel is read without a null check.
     */
    @Override
    public boolean isCoinPackShown() {
        return coinPackPanel.isCoinPackShown();
    }

    /**
     * Builds new rounded backgrounds on each call, so it can run again after the day or night mode
     * changes. It needs flowButton and unlockButton from initViews and returns early while
     * itemView is null.
     */
    public void applyTheme() {
        if (itemView == null) return;

        Context ctx = itemView.getContext();
        boolean isDay = ReadSettings.getInstance().isDayMode();
        GradientDrawable d = DrawableUtils.createRoundRect(ctx, Color.parseColor(isDay ? "#e6fee7d1" : "#26fee7d1"), DensityUtils.dp2px(30.0f));
        flowButton.setBackground(d);

        d = DrawableUtils.createRoundRect(ctx, Color.parseColor(isDay ? "#fb606e" : "#733438"), DensityUtils.dp2px(33.0f));
        unlockButton.setBackground(d);
    }

    private void observeRechargeDefault() {
        observeRecharge(false);
    }

    /**
     * Sets a temporary observer on the shared recharge observable. The observer holds the panel
     * weakly and calls unlockChapter with the given flag when notified.
     */
    private void observeRecharge(boolean silently) {
        WeakReference<ChapterBuyPanel> viewWeakReference = new WeakReference<>(this);
        GoogleRechargeObservable.getInstance().setTempObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                ChapterBuyPanel chapterBuyView = viewWeakReference.get();
                if (null == chapterBuyView) return;

                unlockChapterSilently(chapterBuyView, silently);
            }
        });
    }

    /**
     * Makes the balance gap visible and sets a minimum height from the coin pack's type and the
     * page height. If the page height is 0 or below, the screen height is used. For example, type
     * 2 with a 2000 px page gives 2000 * 0.55 = 1100 px. A type other than 1 to 3 leaves the
     * percent at 0, so the minimum becomes 400 dp.
     */
    private void applyMinHeight(View contentView) {
        balanceGap.setVisibility(View.VISIBLE);

        int paddingOffset = coinPackPanel.getMinHeightType();

        float minMainPartHeightPercent = 0;

        float height = payInfo.getPageHeight();
        // 这里需要把百分比换成像素值 paddingOffset == 1 50%; paddingOffset == 2 55%; paddingOffset == 3 60%;
        if (height <= 0) {
            // 处理极端情况下
            height = Resources.getSystem().getDisplayMetrics().heightPixels;
        }

        if (paddingOffset == 1) {
            minMainPartHeightPercent = 0.5f;
        } else if (paddingOffset == 2) {
            minMainPartHeightPercent = 0.55f;
        } else if (paddingOffset == 3) {
            minMainPartHeightPercent = 0.6f;
        }

        float minHeight = height * minMainPartHeightPercent;

        contentView.setMinimumHeight(minHeight > 0 ? (int) minHeight : DensityUtils.dp2px(400.0f));
    }

    /**
     * Reloads the chapter with true and panel type 2, unlike onWatchAdAction, which passes false.
     */
    @Override
    public void refresh() {
        ReaderActions.reloadChapter(true, 2);
    }

    /**
     * Reads the same fields from either response type; any response that is not an
     * Action_20018_Response is cast to BuyResponse, and any other type throws ClassCastException.
     * Only the 20018 response supplies the exclusive gift, so with a BuyResponse the coupon button
     * stays hidden. After reading, it binds each child part and sets which buttons and texts are
     * visible.
     */
    @Override
    protected void bindContent(View rootView, BookChapterInfo data) {
        Response_20002_AmountNotEnough forAmountDto = null;
        AdmobAdDto20018 admobNewDto = null;
        SpeedDescriptionInfo speedDescriptionNew;
        WholeBookBuy wholeBookBuyInfo;
        int money;
        int giftMoney;
        String message;
        String originalCoins = null;
        String delimiter = "";
        ChapterExclusivelyGiftResponse exclusivelyGift = null;
        boolean isShowAutoBuyNext = false;

        Object resp = data.response;

        if (resp instanceof Action_20018_Response) {
            Action_20018_Response response = (Action_20018_Response) resp;
            forAmountDto = response.forAmountNotEnough; // 额度不足时呈现
            admobNewDto = response.admobAdNew; // 展示广告（观看视频赚钱）
            speedDescriptionNew = response.speedDescriptionNew; // 新版立即解锁
            wholeBookBuyInfo = response.wholeBookBuyInfo; // 全本购买
            money = response.money;
            giftMoney = response.giftMoney;
            message = response.message;
            originalCoins = response.originalCoins;
            if (forAmountDto != null) {
                delimiter = forAmountDto.separator;
            }
            isShowAutoBuyNext = response.isShowAutoBuyNext == 1; // 是否显示“购买后本书自动购买下一章”选择框
            exclusivelyGift = response.chapterExclusivelyGiftResponse;

        } else {
            BuyResponse response = (BuyResponse) resp;
            admobNewDto = response.admobAdNew;
            forAmountDto = response.forAmountNotEnough;
            message = response.message;
            originalCoins = response.originalCoins;
            if (forAmountDto != null) {
                delimiter = forAmountDto.separator;
            }
            speedDescriptionNew = response.speedDescriptionNew;
            money = response.money;
            giftMoney = response.giftMoney;
            wholeBookBuyInfo = response.wholeBookBuyInfo;
            isShowAutoBuyNext = response.isShowAutoBuyNext == 1;
        }

        if (mockDataEnabled) {
            if (admobNewDto == null) {
                admobNewDto = new AdmobAdDto20018();
                admobNewDto.maxWatchNum = new Random().nextInt(10);
                admobNewDto.currentWatchNum = 1;
                admobNewDto.showType = 1;
                admobNewDto.titleFirstLine = "Watch AD and earn 10 points";
                admobNewDto.ndactionLink = "ndaction:requestadvertise(advertise=7|3|ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX;7|3|ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX&contenturl=%20http%3A%2F%2Fwww.jsons.cn%2Furlencode%2F)";
            }

            if (exclusivelyGift == null) {
                exclusivelyGift = new ChapterExclusivelyGiftResponse();
                exclusivelyGift.exclusivelyGiftNum = 11;
                exclusivelyGift.description = "aaaaaaaaaaaaaaaaa";
            }

            exclusivelyGift.exclusivelyGiftStr = "aaaaaaaaaaaaaaaaa";
            exclusivelyGift.useExclusivelyGift = true;
            forAmountDto = null;
        }

        // Bound before the isShowing check further down, so that check reflects this response.
        this.fullBuyPanel.bindData(wholeBookBuyInfo);

        BalancePanel.Data balance = new BalancePanel.Data();
        balance.giftMoney = giftMoney;
        balance.money = money;
        this.balancePanel.bindData(balance);

        // True only when every level down to the button exists and its title is not empty.
        boolean hasNoDataBtn = forAmountDto != null && forAmountDto.newShopScreen != null &&
                forAmountDto.newShopScreen.noDataBtn != null && !StringUtils.isEmpty(forAmountDto.newShopScreen.noDataBtn.title);

        unlockButton.setVisibility(hasNoDataBtn ? View.VISIBLE : View.GONE);

        if (hasNoDataBtn) {
            unlockButton.setText(forAmountDto.newShopScreen.noDataBtn.title);
            // The link stored here is what onClick runs for the unlock button.
            unlockButton.setTag(R.id.style_click_wrap_data,forAmountDto.newShopScreen.noDataBtn.link);
        }

        // 新版立即解锁
        this.vipPanel.bindData(speedDescriptionNew);

        bindAdmob(admobNewDto);
        // The coupon button shows only when the gift data exists and its useExclusivelyGift flag
        // is set.
        boolean useExclusively = exclusivelyGift != null && exclusivelyGift.useExclusivelyGift;
        flowButton.setVisibility(useExclusively ? View.VISIBLE : View.GONE);
        if (useExclusively) {
            String msg = exclusivelyGift!=null?exclusivelyGift.exclusivelyGiftStr:"";
            SpanUtils.SpanStyle style = new SpanUtils.SpanStyle();
            style.color = Color.TRANSPARENT;
            flowButton.setText(SpanUtils.toSpanned(msg, style));
        }

        boolean noMessage = StringUtils.isEmpty(message);
        msgUnlock.setVisibility(noMessage ? View.GONE : View.VISIBLE);
        if (!noMessage) {
            // The shown text is built from the message together with originalCoins.
            CharSequence shiftedMsg = PayInfoView.buildCoinsText(message, originalCoins);
            msgUnlock.setText(shiftedMsg);
        }

        // The separator shows only when it is not empty and there is neither whole-book nor
        // speed-tip data. For example, a separator with whole-book data present stays hidden.
        boolean showDelimiter = !StringUtils.isEmpty(delimiter) && wholeBookBuyInfo == null && speedDescriptionNew == null;
        hintUnlock.setVisibility(showDelimiter ? View.VISIBLE : View.GONE);
        if (showDelimiter) {
            hintUnlock.setText(delimiter);
        }

        boolean hasWholeBuyPanel = fullBuyPanel.isShowing();
        boolean hasSpeedTip = vipPanel.isShowing();

        // The checkbox row needs the server flag equal to 1, and both the whole-book and speed-tip
        // parts must be hidden. With the flag at 1 but the whole-book part showing, the row is
        // hidden.
        boolean showHintPanel = isShowAutoBuyNext && !hasWholeBuyPanel && !hasSpeedTip;
        buyHintPanel.setVisibility(showHintPanel ? View.VISIBLE : View.GONE);

        // Ticked again on every bind, so buyChapter stores auto-buy unless the user unticks the
        // box after this bind.
        buyHint.setSelected(true);

        // 充值中心
        this.coinPackPanel.bindData(forAmountDto == null ? null : forAmountDto.newShopScreen);

        // Runs after the coin pack is bound, because it reads the coin pack's min-height type.
        applyMinHeight(rootView);
        PayInfoView.applyHintStyle(data.response, hintUnlock);
    }
}
