/*
 * Builds the pay panel shown under a locked chapter in the reader and routes the reader's purchase
 * choices. onFinishInflate wraps the layout's stubs in sub-panels (watch-ads, unlock, recharge,
 * coin pack, full-book buy, speed tip) and wires their listeners, so it must run before
 * bindParagraph, bindData or resetParts. bindData takes an Action_20018_Response or a BuyResponse
 * and hands each panel its slice of that response, plus the chapter info. User actions end as
 * ReaderActions calls (UNLOCK, BUY, REFRESH, RECHARGED), as ndaction URLs run through
 * NdActionHelper, or as HalfScreenAction objects passed to the bound ButtonParagraph. Payment
 * paths call registerObserver first so the GoogleRechargeObservable notification can reload or
 * re-unlock afterwards, and several static fields carry refresh state across every instance.
 */
package com.tormelin.bookread.text.readfile;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.fenberen.pay.base.GoogleRechargeObservable;
import com.fenberen.pay.base.PayConfigs;
import com.fenberen.pay.base.PayConstants;
import com.fenberen.pay.base.PayManager;
import com.tormelin.ViewUtils;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.advertise.AdError;
import com.tormelin.advertise.AdEvent;
import com.tormelin.advertise.AdEventData;
import com.tormelin.advertise.AdEventHelper;
import com.tormelin.advertise.LoadedAd;
import com.tormelin.advertise.NormalAdvertiseCallbacks;
import com.tormelin.advertise.RewardVideoAdvertiseListener;
import com.tormelin.advertise.app.AdRewardHelper;
import com.tormelin.analytics.AnalyticsTracker;
import com.tormelin.analytics.AnalyticsConfig;
import com.tormelin.beandata.CardInfo;
import com.tormelin.beandata.VipDto;
import com.tormelin.beandata.response.Action_20018_Response;
import com.tormelin.beandata.response.AdmobAdDto20018;
import com.tormelin.beandata.response.ChapterExclusivelyGiftResponse;
import com.tormelin.beandata.response.ChargeBonus;
import com.tormelin.beandata.response.ChargeItem_3707;
import com.tormelin.beandata.response.MulityWMLInfo;
import com.tormelin.beandata.response.Response_20002_AmountNotEnough;
import com.tormelin.beandata.response.Response_20002_NewShopScreen;
import com.tormelin.beandata.response.SpeedDescriptionInfo;
import com.tormelin.beandata.response.StoreSvipDto;
import com.tormelin.beandata.response.ThirdPayInfo;
import com.tormelin.beandata.response.WholeBookBuy;
import com.tormelin.bookread.R;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.PayParams;
import com.tormelin.bookread.text.ReaderActions;
import com.tormelin.commonlib.utils.ClickUtils;
import com.tormelin.common.AutoBuySetting;
import com.tormelin.common.ThemeHelper;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.common.ResourceUtils;
import com.tormelin.commonlib.common.NdActionHelper;
import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.commonlib.utils.LanguageHelper;
import com.tormelin.commonlib.utils.LogUtil;
import com.tormelin.commonlib.view.CoinPattern;
import com.tormelin.commonlib.view.CountdownView;
import com.tormelin.commonlib.view.CustomCountDowView;
import com.tormelin.content.response.BuyResponse;
import com.tormelin.frame.ThreadHelper;
import com.tormelin.frame.activity.ShowingCallback;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;
import java.util.regex.Matcher;

/**
 * Serves as the refresh listener (REFRESH), the watch-ad listener (also REFRESH) and an analytics
 * source that forwards exposure reporting to its parts.
 */
public class PayInfoView extends LinearLayout implements RefreshableParagraph.RefreshListener, WatchAdCallbacks.WatchAdListener, View.OnClickListener, com.tormelin.analytics.AnalyticsSource {

    private static final String TAG = "payInfoView";
    private static final String UNLOCK_TAG = "unlock";
    /**
     * Put on msgUnlock as a tag by bindData when a BuyResponse has resultState 10015; bindData
     * clears that tag on every other call.
     */
    private static String NEW_USER_TAG = "DISPENSE_XML_ND_NEWUSER";
    public static final String UNLOCK_VIP_SPEED = "UNLOCK_VIP_SPEED";
    /**
     * Key under which an Integer chapter tag must already be stored on this view before bindData
     * runs; bindData unboxes it directly, so a missing tag throws a NullPointerException.
     */
    public static int CHAPTER_TAG_KEY = 152492640;
    /**
     * These static fields are shared by every PayInfoView; bindData compares stateCode and the
     * chapter tag with the values saved on the previous call, from whichever instance made it.
     */
    public static int stateCode = 0;
    private static int lastStateCode = 0;
    private static int lastTag = 0;
    private static boolean needRefresh = true;
    /**
     * Format template whose two %s slots take a book id and a chapter id, in that order.
     */
    public static String BATCH_URL = "ndaction:dobatch(bookid=%s&chapterid=%s)";
    /**
     * Set by bindData; other methods null-check it before reading bookId for auto-buy or building
     * the recharge URL.
     */
    public BookChapterInfo chapterInfo;

    public int grayColor = Color.parseColor("#8f8f8f");
    public int darkColor = Color.parseColor("#333333");
    private int displayMode = 1;

    private TextView couponUnlock;
    TextView coinsText;
    TextView giftsText;
    View giftIcon, giftDivider;
    private ButtonParagraph paragraph;
    FullBuyPart fullBuyPanel;
    TextView unlockHint;
    TextView msgUnlock;
    SpeedTipView vipPart;
    ImageView refreshIcon;
    /**
     * Last object passed to bindData; refreshTheme reuses it to restyle the hint, and the reload
     * click checks whether it is a BuyResponse.
     */
    private Object response;
    private RechargePart rechargePart;
    private CoinPackPanel coinPackPart;
    /**
     * Holds coinPackPart, rechargePart, unlockPart and watchAdPart once onFinishInflate has run,
     * and stays null before that, which reportExposure and bindParagraph check.
     */
    private com.tormelin.common.ContentPart[] parts;
    //region Part
    private WatchAdsPanel watchAdPart;
    private UnlockPayPart unlockPart;
    /**
     * One PayData reused across binds; bindData overwrites its fields only when there is an unlock
     * button label and otherwise binds the unlock part with null instead.
     */
    private final UnlockPayPart.PayData unlockState = new UnlockPayPart.PayData();
    //endregion

    public PayInfoView(Context context) {
        super(context);
        init(context);
    }

    public PayInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PayInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * LinearLayout's four-argument constructor exists only from API 21, so this overload is
     * limited to Lollipop and later.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PayInfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Forwards to the bound paragraph and does nothing before bindParagraph; listeners pass true
     * through interruptLayoutNow, while watch-ad content changes and countdown ticks pass false.
     */
    private void setLayoutInterrupt(boolean flag) {
        if (paragraph != null)
            paragraph.setLayoutInterrupt(flag);
    }

    /**
     * Returns message unchanged when coinsOriginal is empty or CoinPattern finds no match.
     * Otherwise it rebuilds the text from the first match: the match without its first and last
     * character is bold and colored, then coinsOriginal is struck through, then the text after the
     * match. For a match at start 7 and end 11, the kept part is subSequence(8, 10), two
     * characters, and everything from index 11 follows. Text before index 7 is not carried into
     * the result.
     */
    public static CharSequence buildCoinsText(CharSequence message, String coinsOriginal) {
        boolean isNight;
        int start = -1;
        int end = -1;

        boolean result = false;

        if (!StringUtils.isEmpty(coinsOriginal)) {
            Matcher matcher = CoinPattern.matcher(message);
            if (matcher.find()) {
                result = true;
                start = matcher.start();
                end = matcher.end();
            }
        }

        if (!result) {
            return message;
        }

        isNight = ReadSettings.getInstance().isNightMode();

        SpannableStringBuilder ssb = new SpannableStringBuilder();

        SpannableString ss_1 = new SpannableString(message.subSequence(start + 1, end - 1));
        ss_1.setSpan(new StyleSpan(Typeface.BOLD),
                0, ss_1.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Night mode and day mode use different colors for the highlighted amount.
        String text = isNight ? "#ff2122" : "#d22a2a";
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(text));
        ss_1.setSpan(colorSpan, 0, ss_1.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ssb.append(ss_1).append(" ");

        SpannableString ss_2 = new SpannableString(coinsOriginal);
        StrikethroughSpan colorSpan_2 = new StrikethroughSpan();
        ss_2.setSpan(colorSpan_2, 0, coinsOriginal.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Only in night mode does the struck-through original price get its own translucent color;
        // in day mode it keeps the TextView's color.
        if (isNight) {
            ss_2.setSpan(new ForegroundColorSpan(Color.parseColor("#99333333")), 0, coinsOriginal.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        ssb.append(ss_2).append(" ");

        ssb.append(message.toString().substring(end));

        return ssb;
    }

    /**
     * Called before each payment path starts. When notified, a ticked full-book checkbox sends a
     * type 1 reload half-screen action through the paragraph and stops there. Otherwise, with the
     * check hint selected, it may turn on auto-buy for the book, and then it fires RECHARGED.
     */
    private void registerObserver() {
        GoogleRechargeObservable.getInstance().setTempObserver(new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                if (fullBuyPanel != null && fullBuyPanel.isFullBuyChecked()) {
                    HalfScreenAction action = new HalfScreenAction();
                    action.type = 1;
                    action.reload = true;
                    paragraph.handleAction(action);
                    return;
                }

                boolean result = unlockPart.isCheckHintSelected();
                if (unlockHint != null) {
                    Object obj = unlockHint.getTag(R.id.style_click_wrap_data);
                    // Auto-buy is set here only when the hint tag is not UNLOCK_TAG; for
                    // UNLOCK_TAG, onUnlockClick sets it from its own autoUnlockNext flag.
                    if (!UNLOCK_TAG.equals(obj) && result && chapterInfo != null) {
                        AutoBuySetting.setAutoBuy(chapterInfo.bookId);
                    }
                }
                ReaderActions.performAction(ReaderActions.RECHARGED);
            }
        });
    }

    private void reportElement(String eleSensorsData, String sensorsData, int state, boolean show) {
    }

    private void reportBatch(MulityWMLInfo advpInfo, boolean show) {
    }

    /**
     * Static so it can style any hint TextView from either response type; a null or other response
     * counts as messageStyle 0. Style 1 uses a fixed color, and any other style uses the reading
     * text color at 0.6 alpha. The color is applied to the text and to the tinted left and right
     * drawables, but only while the hint is VISIBLE, so callers must set visibility first.
     */
    public static void applyHintStyle(Object response, TextView hint) {
        if (hint == null) {
            return;
        }

        int messageStyle = 0;

        if (response != null) {
            if (response instanceof Action_20018_Response) {
                messageStyle = ((Action_20018_Response) response).messageStyle;
            } else if (response instanceof BuyResponse) {
                messageStyle = ((BuyResponse) response).messageStyle;
            }
        }

        boolean animation = messageStyle == 1;
        int color = Color.parseColor("#ce953d");
        if (hint.getVisibility() == View.VISIBLE) {
            if (!animation) {
                float alpha = 0.6f;
                int textColor = ReadSettings.getInstance().getTextColor();
                color = com.tormelin.commonlib.common.ColorHelper.withAlpha(textColor, alpha);
            }
            hint.setTextColor(color);
            hint.setCompoundDrawablesWithIntrinsicBounds(DrawableUtils.getTintDrawable(hint.getContext(), color, R.drawable.unlock_hint_left), null, DrawableUtils.getTintDrawable(hint.getContext(), color, R.drawable.unlock_hint_right), null);
        }
    }

    /**
     * Besides binding the speed tip, this sets the hint tag that onUnlockClick and the recharge
     * observer read: UNLOCK_VIP_SPEED when the description is non-empty, otherwise UNLOCK_TAG.
     */
    private void applySpeed(SpeedDescriptionInfo speedInfo) {
        vipPart.bind(speedInfo);

        boolean hasSpeed = speedInfo != null && !StringUtils.isEmpty(speedInfo.description);

        if (unlockHint != null) {
            unlockHint.setTag(R.id.style_click_wrap_data, hasSpeed ? UNLOCK_VIP_SPEED : UNLOCK_TAG);
        }
    }

    /**
     * Combines a Handler with a reward-video listener. Most ad callbacks delegate to the shared
     * advertise helpers, and error and load-by-event hide the host activity's wait dialog. A
     * message whose what is 9088 triggers a reader REFRESH.
     */
    public class RewardHandle extends Handler implements RewardVideoAdvertiseListener {

        private AdmobAdDto20018 admob;

        @Override
        public void onADClicked(AdEvent e) {
        }

        @Override
        public void onAdClose(AdEvent e) {
        }

        @Override
        public void onAdExposure(AdEvent advertiseInfo) {
        }

        @Override
        public void onAdError(AdError advertiseError) {
            // getBaseActivity returns null when the view is not hosted in a BaseActivity, so the
            // wait dialog is only hidden when there is one.
            if (getBaseActivity() != null) {
                getBaseActivity().hideWait();

            }
        }

        @Override
        public void onAdLoad(LoadedAd eventData) {
            NormalAdvertiseCallbacks.notifyAdEvent(this, eventData);

        }

        public void onAdLoad(AdEvent e) {
            if (getBaseActivity() != null) {
                getBaseActivity().hideWait();
            }
        }

        @Override
        public void onAdLoaded(AdEvent e) {
            AdEventHelper.onAdLoaded(this, e);
        }

        @Override
        public void onAdReward(AdEvent e) {
            AdRewardHelper.onReward();
        }

        @Override
        public void onEvent(String eventId, Bundle bundle) {
            AdEventHelper.onEvent(this, eventId, bundle);
        }

        @Override
        public void onPayEvent(AdEvent e) {
            NormalAdvertiseCallbacks.notifyAdClicked(this, e);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 9088) {
                ReaderActions.performAction(ReaderActions.REFRESH);
            }
        }
    }

    /**
     * Any Throwable thrown during accessibility dispatch is logged and swallowed instead of
     * reaching the caller.
     */
    @Override
    public void sendAccessibilityEventUnchecked(AccessibilityEvent event) {
        try {
            super.sendAccessibilityEventUnchecked(event);
        } catch (Throwable e) {
            LogUtil.error(e);
        }
    }

    /**
     * Returns null when the hosting activity is missing or is not a BaseActivity; callers check
     * for that.
     */
    private BaseActivity getBaseActivity() {
        Activity activity = ViewUtils.getActivity(this);
        return activity instanceof BaseActivity ? (BaseActivity) activity : null;
    }

    /**
     * Removing the pending callback before posting means repeated calls leave one REFRESH, run
     * 1500 ms after the latest call.
     */
    private void scheduleMessage() {
        ThreadHelper.remove(this, showingCallback);
        ThreadHelper.postDelayed(this, showingCallback, 1500L);
    }

    /**
     * The URL runs only while the view sits in a BaseActivity, and any exception from the action
     * handler is logged.
     */
    private void executeUrl(String url) {
        Activity activityContext = ViewUtils.getActivity(this);
        if (activityContext != null) {
            try {
                if (activityContext instanceof BaseActivity)
                    NdActionHelper.execute(this, url);
            } catch (Exception e) {
                LogUtil.error(e);
            }
        }
    }

    /**
     * Clicks on the same panel within 1000 ms are ignored, keyed by the panel's hashCode. A plain
     * UNLOCK_TAG or UNLOCK_VIP_SPEED tag performs UNLOCK, and only the plain tag with
     * autoUnlockNext and known chapter info also turns on auto-buy. Any other non-null tag is run
     * as an action URL, and a null tag does nothing beyond registering the observer.
     */
    private void onUnlockClick(View panel, boolean autoUnlockNext) {
        if (!ClickUtils.canClick(panel.hashCode(), 1000)) {
            return;
        }
        // Read later by the reload button, which then sends BUY instead of REFRESH for a
        // BuyResponse.
        unlocking = true;
        registerObserver();

        Object obj = unlockHint.getTag(R.id.style_click_wrap_data);

        if (obj != null) {
            String action = obj.toString();
            if (UNLOCK_TAG.equals(action) || UNLOCK_VIP_SPEED.equalsIgnoreCase(action)) {
                if ("unlock".equals(action) && autoUnlockNext && chapterInfo != null) {
                    AutoBuySetting.setAutoBuy(chapterInfo.bookId);
                }
                ReaderActions.performAction(ReaderActions.UNLOCK);
            } else {
                executeUrl(action);
            }
        }
    }

    /**
     * Opens a type 2 half-screen purchase whose payload is batch buy data carrying the selected
     * batch's value, flagged as coming from the batch list.
     */
    private void startBuy(MulityWMLInfo info) {
        HalfScreenAction action = new HalfScreenAction();
        action.type = 2;
        action.chargeUrl = info.chargeUrl;
        action.href = info.href;
        action.payData = new PayParams.BatchBuyData();
        ((PayParams.BatchBuyData) action.payData).value = info.value;
        ((PayParams.BatchBuyData) action.payData).fromBatch = true;
        showHalfScreen(action);
    }

    /**
     * Private, and nothing in this class sets it back to false once an unlock click has set it.
     */
    private boolean unlocking = false;

    private void init(Context context) {
        // Clears the skip-draw flag that ViewGroups set by default, so this layout gets its own
        // draw pass; the locale step is skipped in the layout editor.
        setWillNotDraw(false);
        if (this.isInEditMode()) {
            return;
        }

        LanguageHelper.attachLocale(context);
    }

    /**
     * Dereferences every part without null checks, so it must only run after onFinishInflate; it
     * reapplies the theme last.
     */
    public void resetParts() {
        watchAdPart.reset();
        unlockPart.reset();
        rechargePart.reset();
        coinPackPart.reset();
        fullBuyPanel.reset();
        vipPart.reset();
        refreshTheme();
    }

    public void interruptLayoutNow() {
        setLayoutInterrupt(true);
    }

    /**
     * The msgUnlock check makes this a no-op until onFinishInflate has found the views. The hint
     * uses the text color at alpha 153 of 255, about 60%, so a text color of #333333 gives
     * argb(153, 0x33, 0x33, 0x33). The theme helper gets 1 in day mode and 0 in night mode.
     */
    public void refreshTheme() {
        if (msgUnlock == null) {
            return;
        }

        int color = ReadSettings.getInstance().getTextColor();
        int hintColor = Color.argb(153, Color.red(color), Color.green(color), Color.blue(color));
        ThemeHelper.apply(this, !ReadSettings.getInstance().isNightMode() ? 1 : 0);

        unlockHint.setTextColor(hintColor);
        msgUnlock.setTextColor(color);
        coinsText.setTextColor(color);
        giftsText.setTextColor(color);
        applyHintStyle(this.response, unlockHint);
    }

    /**
     * Posted by scheduleMessage after a coin-pack countdown ends and requests a reader REFRESH.
     */
    private final ShowingCallback showingCallback = new ShowingCallback() {

        @Override
        public void onShowing() {
            ReaderActions.performAction(ReaderActions.REFRESH);
        }

    };

    //region AnalyticsSource

    @Override
    public void reportExposure() {
        // Before inflation there are no parts, so nothing is reported; afterwards only the parts
        // that are analytics sources get the call.
        if (this.parts == null) {
            return;
        }
        for (com.tormelin.common.ContentPart part : this.parts) {
            if (part instanceof com.tormelin.analytics.AnalyticsSource)
                ((com.tormelin.analytics.AnalyticsSource) part).reportExposure();
        }
    }

    @Override
    public View[] getViews() {
        return ViewCollector.getViews(this);
    }

    @Override
    public void onRefresh() {
        ReaderActions.performAction(ReaderActions.REFRESH);
    }

    /**
     * The reader unlocked the chapter for a watched ad: load it again.
     */
    @Override
    public void onWatchAdAction() {
        onRefresh();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the check-hint panel is handled. Its selection is copied into the static
        // needRefresh and into the paragraph, which is then refreshed. The local variable shadows
        // the static, hence the qualified name. The click-tracking call runs for every view.
        if (v.getId() == R.id.panel_check_hint) {
            boolean needRefresh = unlockPart.isCheckHintSelected();
            PayInfoView.needRefresh = needRefresh;

            if (paragraph != null) {
                paragraph.setCheckHintSelected(needRefresh);
                paragraph.refresh();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Order matters here: the views are found, each part is built over its stub with its listener,
     * the countdown and click listeners are attached, the parts array is filled, and the theme is
     * applied last once every view exists.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (this.isInEditMode()) {
            return;
        }

        couponUnlock = findViewById(R.id.coupon_unlock);
        coinsText = findViewById(R.id.coins);
        giftsText = findViewById(R.id.gifts);
        giftIcon = findViewById(R.id.gift_icon);
        giftDivider = findViewById(R.id.gift_divider);
        unlockHint = findViewById(R.id.unlock_hint);
        msgUnlock = findViewById(R.id.msg_unlock);
        refreshIcon = findViewById(R.id.refresh);

        // Watch-ad content changes release the layout interrupt (false), while the unlock,
        // recharge and coin-pack parts request one (true).
        watchAdPart = new WatchAdsPanel(findViewById(R.id.panel_watch_ads_stub), new WatchMultiAdPartAbsHolder.AdListener() {
            @Override
            public void onContentChanged() {
                setLayoutInterrupt(false);
            }
        });

        unlockPart = new UnlockPayPart(findViewById(R.id.panel_unlock_stub), new UnlockPayPart.PayListener() {
            @Override
            public void onContentChanged() {
                interruptLayoutNow();
            }

            @Override
            public void onHide() {
            }

            // Tracks the UnlockChapters event, then opens the batch purchase as a half-screen
            // action.
            @Override
            public void onBatchBuy(MulityWMLInfo mulityWMLInfo) {
                reportBatch(mulityWMLInfo, false);
                String sensors = chapterInfo != null ? chapterInfo.getSensorsData() : null;

                com.tormelin.analytics.Analytics.trackEvent("UnlockChapters");
                startBuy(mulityWMLInfo);
            }

            @Override
            public void onUnlockClick(View view, boolean autoUnlockNext) {
                PayInfoView.this.onUnlockClick(view, autoUnlockNext);
            }

            @Override
            public void onBatchShown(MulityWMLInfo mulityWMLInfo) {
                reportBatch(mulityWMLInfo, true);
            }
        });

        rechargePart = new RechargePart(findViewById(R.id.panel_pay_stub), new RechargePart.RechargeListener() {
            @Override
            public void onContentChanged() {
                interruptLayoutNow();
            }

            // Registers the recharge observer before leaving so the result of the payment comes
            // back here.
            @Override
            public void onRecharge(String url) {
                String target = "ClickNewRechargeItem";
                com.tormelin.analytics.Analytics.trackEvent(target);
                registerObserver();
                // http链接：附加支付渠道参数后以网页方式打开
                if (url.startsWith("http")) {
                    // Looks up a web pay channel; the payid and paytype query parameters are added
                    // only when one exists, and the whole rebuilt URL is encoded into an ndaction
                    // toweb URL.
                    PayConfigs.Channel payChannelItemByPayCodeType = PayManager.getInstance().getPayChannelItemByPayCodeType(PayConstants.PAY_CATEGORY_CODE_WEB, -1);
                    if (payChannelItemByPayCodeType != null) {
                        UrlHelper.UrlParams urlParams = new UrlHelper.UrlParams();
                        urlParams.setUrl(url);
                        urlParams.put("payid", payChannelItemByPayCodeType.PayId);
                        urlParams.put("paytype", payChannelItemByPayCodeType.PayType);
                        String newUrl = urlParams.build();
                        String toWeb = "ndaction:toweb?url=" + android.net.Uri.encode(newUrl);
                        executeUrl(toWeb);
                        return;
                    }
                }
                // Reached for non-http URLs, and for http URLs when no web pay channel is
                // configured; the URL is then run unchanged.
                executeUrl(url);
            }

            @Override
            public void onCheckChanged(boolean checked) {
                PartListenerDefaults.onCheckChanged(this, checked);
            }

            @Override
            public String getRechargeUrl() {
                return RechargeHelper.getRechargeUrl(chapterInfo);
            }
        });

        WatchMultiAdPartAbsHolder.AdListener listener = new WatchMultiAdPartAbsHolder.AdListener() {
            @Override
            public void onContentChanged() {
                setLayoutInterrupt(false);
            }
        };

        // Each purchase callback below registers the recharge observer before starting payment, so
        // RECHARGED or the full-book reload follows a successful charge.
        coinPackPart = new CoinPackPanel(findViewById(R.id.panel_coin_pack_stub), new CoinPackView.CoinPackListener() {
            @Override
            public void onCardClick(View view, CardInfo cardInfo, ThirdPayInfo info, String reason) {
                registerObserver();
                CoinPackListenerDefaults.onCardClick(this, view, cardInfo, info, reason);
            }

            @Override
            public void onContentChanged() {
                interruptLayoutNow();
            }

            @Override
            public void onEndTime(long end) {
                CoinPackListenerDefaults.onEndTime(this, end);
            }

            @Override
            public void onStartTime(long start) {
                CoinPackListenerDefaults.onStartTime(this, start);
            }

            @Override
            public void onPositionsShown(ArrayList<String> arrayList) {

            }

            @Override
            public void onPayItemClick(PayItem payItem, ThirdPayInfo payInfo, String paySource) {
                CoinPackListenerDefaults.onPayItemClick(this, payItem, payInfo, paySource);
            }

            @Override
            public void onSvipClick(View view, StoreSvipDto item, ThirdPayInfo info, String paySource) {
                String target = "ClickNewRechargeItem";
                com.tormelin.analytics.Analytics.trackEvent(target);
                registerObserver();
                RechargeHelper.paySvip(ViewUtils.getActivity(view), item, info, paySource, AnalyticsConfig.READ_PAGE);
            }

            @Override
            public void onPositionsClicked(ArrayList<String> arrayList) {
            }

            @Override
            public void onPositionsChanged(ArrayList<String> arrayList) {
            }

            @Override
            public void onMoreClick(View view) {
                registerObserver();
                executeUrl(RechargeHelper.getRechargeUrl(chapterInfo));

            }

            @Override
            public void onDismiss() {

            }

            @Override
            public void onChargeItemClick(View view, ChargeItem_3707 item, ThirdPayInfo info, String paySource) {
                String target = "ClickNewRechargeItem";
                com.tormelin.analytics.Analytics.trackEvent(target);
                if (info == null) {
                    int channelType = item.code;
                }

                registerObserver();
                RechargeHelper.payChargeItem(ViewUtils.getActivity(view), item, info, paySource, AnalyticsConfig.READ_PAGE);
            }

            @Override
            public void onChargeBonusClick(View view, ChargeBonus item, ThirdPayInfo info, String paySource) {
                String target = "ClickNewRechargeItem";
                com.tormelin.analytics.Analytics.trackEvent(target);

                if (info == null) {
                    int channelType = item.code;
                }

                registerObserver();
                RechargeHelper.payChargeBonus(ViewUtils.getActivity(view), item, info, paySource, AnalyticsConfig.READ_PAGE);
            }

            @Override
            public void onExposure(View contentView, String rechargeSensorsData, int leftTime, String elementId) {
                String sensors = PayInfoView.this.paragraph == null ? null : PayInfoView.this.paragraph.getSensorsData();
                AnalyticsTracker.trackElement(contentView, sensors, leftTime, null, rechargeSensorsData, elementId, true);
            }

            @Override
            public void onCheckChanged(boolean checked) {
                PartListenerDefaults.onCheckChanged(this, checked);
            }
        });

        // The countdown callbacks hold only a weak reference, so a running countdown does not keep
        // a detached view alive; once the view is collected they return early.
        final WeakReference<PayInfoView> self = new WeakReference<PayInfoView>(this);

        coinPackPart.setCountdownListener(new CountdownView.CountdownListener<CustomCountDowView>() {
            @Override
            public void onFinish(CustomCountDowView v) {
                // The cached chapter info is cleared before the reference and view checks, so it
                // happens even when the view is already gone.
                com.tormelin.bookread.text.ChapterInfoHelper.cacheChapterInfo(null);
                final PayInfoView t = self.get();
                if (t == null)
                    return;


                if (ActivityUtils.isInvalid(v))
                    return;

                // Hides the finished countdown and asks for a delayed REFRESH through
                // scheduleMessage.
                v.setVisibility(GONE);
                t.scheduleMessage();
            }

            @Override
            public void onTick(CustomCountDowView v, long tick) {
                final PayInfoView t = self.get();
                if (t == null)
                    return;


                if (ActivityUtils.isInvalid(v))
                    return;

                // Every tick releases the layout interrupt so the changing countdown text can be
                // laid out.
                t.setLayoutInterrupt(false);
            }

        });

        couponUnlock.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {

                // The coupon path always turns on auto-buy for the book when chapter info is
                // known, then performs BUY.
                if (chapterInfo != null) {
                    AutoBuySetting.setAutoBuy(chapterInfo.bookId);
                }
                ReaderActions.performAction(ReaderActions.BUY);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        vipPart = new SpeedTipView(findViewById(R.id.panel_vip));
        fullBuyPanel = new FullBuyPart(findViewById(R.id.full_buy));

        // Clicks on the same view id within 1200 ms are ignored apart from tracking. Otherwise a
        // BuyResponse after an unlock click resends BUY, and every other case refreshes.
        OnClickListener reloadAction = new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (!ClickUtils.canClick(v.getId(), 1200)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                ReaderActions.performAction((response instanceof BuyResponse && unlocking) ? ReaderActions.BUY : ReaderActions.REFRESH);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };
        refreshIcon.setOnClickListener(reloadAction);

        // The array's type is BaseContentView[], so every part placed in it must be a
        // BaseContentView.
        parts = new BaseContentView[]{coinPackPart, rechargePart, unlockPart, watchAdPart};

        refreshTheme();
    }

    /**
     * Requires onFinishInflate to have run, since coinPackPart is used without a null check.
     */
    public boolean isCoinPackShowing() {
        return coinPackPart.isShowing();
    }

    /**
     * Safe to call before inflation, but then only the field is stored; the parts get the
     * paragraph only if they already exist at the time of the call.
     */
    public void bindParagraph(ButtonParagraph paragraph) {
        this.paragraph = paragraph;
        if (fullBuyPanel != null)
            fullBuyPanel.setParagraph(paragraph);
        if (vipPart != null)
            vipPart.setParagraph(paragraph);

        if (parts == null)
            return;

        for (com.tormelin.common.ContentPart part : parts) {
            if (part instanceof BaseContentView)
                ((BaseContentView) part).setParagraph(paragraph);
        }
    }

    /**
     * Releases the coin-pack and recharge parts, detaches the watch-ad part from the given panel
     * and detaches the unlock part; each null check lets this run even if inflation never
     * happened.
     */
    public void detach(ViewGroup panel) {
        if (coinPackPart != null)
            coinPackPart.release();
        if (rechargePart != null)
            rechargePart.release();

        WatchAdsPanel _watchAdPart = this.watchAdPart;
        if (_watchAdPart != null) {
            _watchAdPart.detachFrom(panel);
        }
        UnlockPayPart _unlockPart = this.unlockPart;
        if (_unlockPart != null) {
            _unlockPart.detach();
        }
    }
    //endregion

    public void bindData(Object object, BookChapterInfo chapterInfo) {

        // Stored first so that refreshTheme and the reload button read the response and chapter of
        // this bind.
        this.response = object;
        this.chapterInfo = chapterInfo;
        // Cleared on every bind; only the BuyResponse resultState 10015 path sets NEW_USER_TAG
        // again.
        this.msgUnlock.setTag(R.id.style_click_wrap_data, null);
        String btText = "";
        int money = 0;
        int giftMoney = 0;
        String message = "";
        String oldPrice = "";
        ArrayList<MulityWMLInfo> pandaMulityWMLInfoList = null;
        Response_20002_AmountNotEnough amountFor = null;
        String separator = "";
        VipDto vipItem = null;
        boolean isSpeedDescription = false;
        WholeBookBuy wholeBookBuyInfo = null;
        int authState = 0;
        boolean hasShowAutoBuyNext = false;
        ChapterExclusivelyGiftResponse chapterExclusivelyGiftResponse = null;

        AdmobAdDto20018 admob = null;
        // Any object that is not an Action_20018_Response is cast to BuyResponse, so the argument
        // must be one of the two types and non-null. With enough money, the 20018 path gets an
        // unlock-now label and the VIP item; otherwise it keeps the amount-not-enough data for the
        // recharge and coin-pack parts.
        if (response instanceof Action_20018_Response) {
            Action_20018_Response btn = (Action_20018_Response) response;
            authState = btn.status;

            if (btn.isMoneyEnough) {
                vipItem = btn.vipItem;
                btText = ResourceUtils.getString(R.string.unlock_now);
            } else {
                amountFor = btn.forAmountNotEnough;
            }

            pandaMulityWMLInfoList = btn.pandaMulityWMLInfoList;
            isSpeedDescription = !StringUtils.isEmpty(btn.speedDescription);

            applySpeed(btn.speedDescriptionNew);
            money = btn.money;
            giftMoney = btn.giftMoney;
            hasShowAutoBuyNext = btn.isShowAutoBuyNext == 1;
            message = btn.message;
            oldPrice = btn.originalCoins;

            if (btn.forAmountNotEnough != null) {
                separator = btn.forAmountNotEnough.separator;
            }

            chapterExclusivelyGiftResponse = btn.chapterExclusivelyGiftResponse;
            admob = btn.admobAdNew;
            wholeBookBuyInfo = btn.wholeBookBuyInfo;
            authState = btn.status;
        } else {
            BuyResponse buy = (BuyResponse) response;
            admob = buy.admobAdNew;
            hasShowAutoBuyNext = buy.isShowAutoBuyNext == 1;

            // With resultState 10015 the button reads continue-read and no amount-not-enough data
            // is kept; any other state keeps it.
            if (buy.resultState == 10015) {
                msgUnlock.setTag(R.id.style_click_wrap_data, NEW_USER_TAG);
                btText = ResourceUtils.getString(R.string.continue_read);
            } else {
                amountFor = buy.forAmountNotEnough;
            }

            isSpeedDescription = !StringUtils.isEmpty(buy.speedDescription);
            message = buy.message;
            oldPrice = buy.originalCoins;

            if (buy.forAmountNotEnough != null) {
                separator = buy.forAmountNotEnough.separator;
            }

            applySpeed(buy.speedDescriptionNew);
            money = buy.money;
            giftMoney = buy.giftMoney;
            chapterExclusivelyGiftResponse = buy.chapterExclusivelyGiftResponse;
            wholeBookBuyInfo = buy.wholeBookBuyInfo;
            authState = buy.status;
        }

        //region FullBuyChapterResponse
        fullBuyPanel.bind(wholeBookBuyInfo);
        //endregion

        boolean hasBtnLabel = !StringUtils.isEmpty(btText);

        // The label decides which parts get data: with a label the watch-ad part gets null, and
        // without one it gets the ad data.
        this.watchAdPart.bind(hasBtnLabel ? null : admob);

        // The coupon button shows only when the response carries exclusive-gift data with
        // useExclusivelyGift set, and it takes that data's text.
        final boolean useExclusiveGift = chapterExclusivelyGiftResponse != null && chapterExclusivelyGiftResponse.useExclusivelyGift;
        couponUnlock.setVisibility(useExclusiveGift ? View.VISIBLE : View.GONE);
        if (useExclusiveGift) {
            couponUnlock.setText(chapterExclusivelyGiftResponse.exclusivelyGiftStr);
        }

        coinsText.setText(String.valueOf(money));

        giftsText.setText(String.valueOf(giftMoney));

        boolean hasMsg = !StringUtils.isEmpty(message);
        msgUnlock.setVisibility(hasMsg ? VISIBLE : GONE);
        if (hasMsg) {
            // The old price is woven into the message by buildCoinsText; when it is empty the
            // message is shown as sent.
            msgUnlock.setText(buildCoinsText(message, oldPrice));
        }

        // The hint shows only when the response has amount-not-enough data with a non-empty
        // separator.
        final boolean hasHint = !StringUtils.isEmpty(separator);
        unlockHint.setVisibility(hasHint ? View.VISIBLE : View.GONE);
        if (hasHint) {
            unlockHint.setText(separator);
        }

        //region refresh watch
        int tag = (Integer) getTag(CHAPTER_TAG_KEY);
        // needRefresh is forced to true when the chapter tag or the static stateCode differs from
        // the values saved on the previous bind; for example a last tag of 5 and a current tag of
        // 6 sets it. Both values are then saved for the next call.
        boolean statusChanged = stateCode != lastStateCode;

        if ((tag != lastTag) || statusChanged) {
            needRefresh = true;
        }
        lastStateCode = stateCode;
        lastTag = tag;

        // The coin-pack screen comes from the amount-not-enough data and is null whenever that
        // data is absent.
        Response_20002_NewShopScreen newShopScreen = amountFor == null ? null : amountFor.newShopScreen;
        //endregion

        if (hasBtnLabel) {
            // paid records that whole-book data is present, batchStatus is the response status,
            // and selectable follows isShowAutoBuyNext being 1.
            unlockState.vipSpeed = isSpeedDescription;
            unlockState.batchList = pandaMulityWMLInfoList;
            unlockState.unlockText = btText;
            unlockState.vip = vipItem;
            unlockState.paid = wholeBookBuyInfo != null;
            unlockState.batchStatus = authState;
            unlockState.adDto = admob;
            unlockState.selectable = hasShowAutoBuyNext;
        }

        // The unlock part gets the filled state only when there is a button label, and null
        // otherwise.
        unlockPart.bind(hasBtnLabel ? unlockState : null);
        coinPackPart.bind(newShopScreen);
        //region Set RechargeData
        this.rechargePart.bind(amountFor);
        //endregion

        //region Set Theme
        applyHintStyle(this.response, unlockHint);
        //endregion
    }

    /**
     * Only the watch-ad and unlock parts are hidden; the recharge, coin-pack, full-buy and speed
     * parts keep their state.
     */
    public void hideParts() {
        if (watchAdPart != null) {
            watchAdPart.hide();
        }
        if (unlockPart != null) {
            unlockPart.hide();
        }
    }

    /**
     * Without a bound paragraph the action is dropped silently.
     */
    public void showHalfScreen(HalfScreenAction action) {
        if (paragraph != null) {
            paragraph.handleAction(action);
        }
    }
}
