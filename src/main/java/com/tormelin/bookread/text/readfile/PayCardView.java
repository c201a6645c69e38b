/*
 * Renders one recharge price card from a CardInfo and reports its clicks, exposure, focus and
 * countdown events to listeners. The constructor stores the countdown listener and calls
 * bindInit(). initViews builds the binding, the PriceController, the RechargePanel and the
 * average-price stub, then applyStyle sizes and colours them from the current mode. bindContent
 * fills the texts and hands the model to those helpers, and later focus changes re-run the price
 * binding through the same PriceController. The mode field drives both styling and what gets
 * bound, so setPosition and setDiscountHelper only take full effect when called before initViews
 * runs.
 */
package com.tormelin.bookread.text.readfile;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.tormelin.ViewUtils;
import com.tormelin.beandata.CardInfo;
import com.tormelin.beandata.response.AbsMoneyPrice;
import com.tormelin.beandata.response.LimitTimePopVo;
import com.tormelin.bookread.R;
import com.tormelin.bookread.bundle.BundleStyleUtils;
import com.tormelin.bookread.databinding.LayoutPayCardNewBinding;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.bookread.text.readfile.recharge.RechargePanel;
import com.tormelin.common.PayExposeUtils;
import com.tormelin.commonlib.common.ColorHelper;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.view.CountdownView;
import com.tormelin.commonlib.view.CustomCountDowView;
import com.tormelin.commonlib.utils.DensityUtils;
import com.tormelin.commonlib.utils.ClickUtils;
import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.frame.inflate.CardViewBase;
import com.tormelin.commonlib.common.ResourceUtils;
import com.tormelin.frameutil.TextFormatter;
import com.tormelin.recharge.PriceController;
import com.tormelin.recharge.RechargeCallback;
import com.tormelin.recharge.RechargeDiscountHelper;
import com.tormelin.tracking.ExposeUtils;
import com.tormelin.local.price.vip.AvgPriceItem;
import com.tormelin.widgets.RollingTextView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.jetbrains.annotations.NotNull;

public class PayCardView extends CardViewBase<CardInfo> implements View.OnClickListener,
        RechargeCallback, CountdownView.CountdownListener<CustomCountDowView>, RollingTextView.ScrollEndCallBack {
    private static final boolean DEBUG = false;

    public static int STYLE_SMALL = 2;
    public static int STYLE_MEDIUM = 1;
    public static int STYLE_HIDDEN = 3;

    /**
     * Never assigned, so it holds Java's default 0, which equals none of the three style
     * constants; a view left in this mode takes the final else branch of every style choice in
     * applyStyle.
     */
    public static int STYLE_DEFAULT;

    LayoutPayCardNewBinding binding;

    /**
     * Square bounds for the subtitle tip icon, rebuilt in applyStyle and passed to
     * BundleStyleUtils.bindSubTitle on every bind.
     */
    Rect tipBounds;

    RechargePanel discountView;
    AvgPriceStubView avgPriceView;

    /**
     * Shared by the mask, the gradient background, the default-state badge and the RechargePanel,
     * so all corners match.
     */
    int cornerRadius = DensityUtils.dp2px(7f);

    RechargeDiscountHelper discountHelper;

    private PriceController presenter;

    private CountdownView.CountdownListener<CustomCountDowView> countDownListener;

    private int mode = STYLE_DEFAULT;

    public PayCardView() {
        this(null);
    }

    public PayCardView(AsyncViewStub stub) {
        this(stub, null);
    }

    /**
     * The listener is stored before bindInit(). initViews hands countDownListener to the
     * RechargePanel it builds, so a listener set later through setCountDownListener reaches this
     * view's own callbacks but not a panel already built.
     */
    public PayCardView(AsyncViewStub stub, CountdownView.CountdownListener<CustomCountDowView> listener) {
        super(stub);
        countDownListener = listener;

        bindInit();
    }

    protected RefreshableParagraph.ViewUpdateListener viewUpdateListener;

    public void setCountDownListener(CountdownView.CountdownListener<CustomCountDowView> listener) {
        countDownListener = listener;
    }

    /**
     * Only stores the mode; applyStyle reads it once in initViews, while the visibility checks
     * read it on each bind and exposure.
     */
    public void setPosition(int mode) {
        this.mode = mode;
    }

    /**
     * initViews creates a helper from the view's activity only when this field is still null, so a
     * helper set here must come before initViews to reach the PriceController.
     */
    public void setDiscountHelper(@NotNull RechargeDiscountHelper discountHelper) {
        this.discountHelper = discountHelper;
    }

    public void setViewUpdateListener(RefreshableParagraph.ViewUpdateListener listener) {
        viewUpdateListener = listener;
    }

    protected boolean isAvgPriceVisible() {
        return mode != STYLE_HIDDEN;
    }

    protected boolean isRechargeVisible() {
        return mode != STYLE_HIDDEN;
    }

    /**
     * Reports only when data and binding exist and ExposeUtils.isViewExposed accepts the content
     * view. Price exposure, item exposure and recharge exposure are sent in that order, each gated
     * by its own visibility check.
     */
    @Override
    protected void trackExposure() {
        CardInfo data = getCardInfo();
        if (data == null)
            return;

        if (binding == null)
            return;

        if (!ExposeUtils.isViewExposed(getContentView(), true, 60))
            return;

        if (isAvgPriceVisible())
            PayExposeUtils.reportPriceExpose(data, discountHelper, this);

        if (itemListener != null)
            itemListener.onItemExposed(this);

        if (isRechargeVisible() && discountView != null) {
            PayExposeUtils.reportChargeExpose(data, discountView.getRechargeInfo());
            discountView.expose();
        }
    }

    @Override
    public int getDiscountCount() {
        return discountView == null ? 0 : discountView.getDiscountCount();
    }

    /**
     * In STYLE_HIDDEN the card counts as active whatever the base class decides, so refreshMask
     * keeps its mask hidden.
     */
    @Override
    protected boolean isActive() {
        if (mode == STYLE_HIDDEN)
            return true;

        return super.isActive();
    }

    @Override
    protected void initViews(@NonNull View view) {
        binding = LayoutPayCardNewBinding.bind(view);

        // Falls back to a helper built from the activity only if setDiscountHelper was not called;
        // the PriceController then shares this same instance.
        if (discountHelper == null)
            discountHelper = RechargeDiscountHelper.create(ViewUtils.getActivity(getContentView()));
        presenter = new PriceController(discountHelper, null, binding.action, binding.origin, binding.suffix);
        discountView = new RechargePanel(binding.topGroup, countDownListener, cornerRadius);
        avgPriceView = new AvgPriceStubView(binding.avgPriceStub);

        Context context = getContext();

        binding.mask.setBackground(DrawableUtils.roundRect(
                context,
                ResourceUtils.color(R.color.color_night_mask),
                cornerRadius
        ));

        binding.ivTip.setOnClickListener(this);
        // Strikes through the original price text once here, rather than on each bind.
        binding.origin.getPaint().setStrikeThruText(true);
        binding.action.setScrollEndCallBack(this);
        binding.bgView.setOnClickListener(this);

        applyStyle();
    }

    private int[] textColors;

    private void applyStyle() {
        boolean smallCard = mode == STYLE_MEDIUM;
        boolean hiddenCard = mode == STYLE_HIDDEN;
        boolean fullCard = mode == STYLE_SMALL;

        // Tip icon side: STYLE_HIDDEN gives 14dp, STYLE_SMALL gives 10dp, any other mode gives
        // 12dp.
        int tipSize = DensityUtils.dp2px(hiddenCard ? 14 : (fullCard ? 10 : 12));
        tipBounds = new Rect(0, 0, tipSize, tipSize);

        int[] gradientColors;
        // Only STYLE_SMALL gets a plain white background; every other mode gets the two-colour
        // left-to-right gradient.
        if (fullCard) {
            gradientColors = new int[]{Color.WHITE, Color.WHITE};
        } else {
            gradientColors = new int[]{
                    Color.parseColor("#ffefc5"),
                    Color.parseColor("#ffd27b")
            };
        }

        GradientDrawable gd = DrawableUtils.gradient(
                getContext(),
                gradientColors,
                GradientDrawable.Orientation.LEFT_RIGHT);
        gd.setCornerRadius(cornerRadius);
        binding.bgView.setBackground(gd);

        // Both reward icons share one size: 21dp for STYLE_HIDDEN, 13dp for STYLE_MEDIUM, 18dp
        // otherwise.
        int iconSize = DensityUtils.dp2px(hiddenCard ? 21 : (smallCard ? 13 : 18));
        ViewGroup.LayoutParams lpMoney = binding.iconOnceMoney.getLayoutParams();
        lpMoney.height = iconSize;
        lpMoney.width = iconSize;

        ViewGroup.LayoutParams lpGift = binding.iconOnceGift.getLayoutParams();
        lpGift.height = iconSize;
        lpGift.width = iconSize;

        int[] freeCardColor = new int[]{Color.parseColor("#fff9e8"), Color.parseColor("#ffebc3")};
        // STYLE_SMALL styles the default-state badge with the freeCardColor pair; other modes pass
        // null for those colours.
        if (fullCard) {
            BundleStyleUtils.applyStyle(binding.stateDefault, cornerRadius, Color.parseColor("#ffbc3b"),
                    freeCardColor);
        } else {
            BundleStyleUtils.applyStyle(binding.stateDefault, cornerRadius, Color.parseColor("#fb606e"),
                    null);
        }

        textColors = new int[]{Color.parseColor("#a24d00"), Color.parseColor("#602e00")};

        int color = Color.parseColor("#7a3800");

        binding.action.setTextColor(color);
        binding.origin.setTextColor(ColorHelper.withAlpha(color, 0.5f));
        binding.suffix.setTextColor(color);

        binding.subTitle.setTextColor(Color.parseColor("#7a3800"));

        Drawable badge = DrawableUtils.tint(color, ResourceUtils.drawable(R.drawable.icon_pay_sub_add_1));
        binding.dividerFree.setImageDrawable(badge);
        binding.dividerGift.setImageDrawable(badge);

        binding.txtOnceMoney.setTextColors(textColors);
        binding.txtOnceGift.setTextColors(textColors);
        binding.txtFreeCard.setTextColors(textColors);

        // Reward texts: text_size_19 for STYLE_HIDDEN, text_size_15 for STYLE_MEDIUM, text_size_17
        // otherwise.
        float textSize = ResourceUtils.dimen(hiddenCard ? R.dimen.text_size_19 : (smallCard ? R.dimen
                        .text_size_15 :
                R.dimen.text_size_17));
        binding.txtFreeCard.setTextSize(textSize);
        binding.txtOnceGift.setTextSize(textSize);
        binding.txtOnceMoney.setTextSize(textSize);

        // The price texts only distinguish STYLE_MEDIUM from all other modes, so STYLE_HIDDEN
        // shares the larger sizes.
        binding.action.setTextSize(ResourceUtils.dimen(smallCard ? R.dimen.text_size_12 : R.dimen
                .text_size_13));
        binding.origin.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ResourceUtils.dimen(smallCard ? R.dimen.text_size_9 : R.dimen.text_size_10));
        binding.suffix.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ResourceUtils.dimen(smallCard ? R.dimen.text_size_10 : R.dimen.text_size_11));

        binding.subTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ResourceUtils.dimen(hiddenCard ? R.dimen.text_size_12 : (smallCard ? R.dimen
                                .text_size_10 :
                        R.dimen.text_size_11)));

        // The same top margin goes to the subtitle and the money icon: 10dp hidden, 4dp medium,
        // 7dp small and 8dp for any other mode.
        int topMargin = DensityUtils.dp2px(hiddenCard ? 10 : (smallCard ? 4 : (fullCard ? 7 : 8)));

        ViewGroup.LayoutParams lpTitle = binding.subTitle.getLayoutParams();
        // Margins are set only when the parent supplies MarginLayoutParams; other layout params
        // are left untouched.
        if (lpTitle instanceof ViewGroup.MarginLayoutParams)
            ((ViewGroup.MarginLayoutParams) lpTitle).topMargin = topMargin;

        ViewGroup.LayoutParams lpMoneyIcon = binding.iconOnceMoney.getLayoutParams();
        if (lpMoneyIcon instanceof ViewGroup.MarginLayoutParams)
            ((ViewGroup.MarginLayoutParams) lpMoneyIcon).topMargin = topMargin;

        int iconMargin = DensityUtils.dp2px(hiddenCard ? 5 : 3);
        // Each element after the money icon gets the same left gap, 5dp in STYLE_HIDDEN and 3dp
        // otherwise.
        View[] elements = {binding.txtOnceMoney, binding.dividerGift, binding.iconOnceGift, binding.txtOnceGift,
                binding.dividerFree, binding.iconFreeCard, binding.txtFreeCard};
        for (View view : elements) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp instanceof ViewGroup.MarginLayoutParams)
                ((ViewGroup.MarginLayoutParams) lp).leftMargin = iconMargin;
        }
    }

    @Override
    protected void bindContent(View current, CardInfo model) {
        if (binding == null)
            return;

        if (model == null)
            return;

        Context context = getContext();

        binding.stateDefault.setVisibility(model.isDefault ? View.VISIBLE : View.GONE);

        // The tip icon carries the model as a tag so click handling can recover the card data from
        // the view alone.
        binding.ivTip.setTag(R.id.style_click_wrap_data, model);
        BundleStyleUtils.bindSubTitle(model, binding.subTitle, tipBounds);

        // 1、首充金额
        binding.txtOnceMoney.setText(TextFormatter.format(model.atOnceGetMoney, model.atOnceGetMoneyStr));

        // 2、首充送书本数
        boolean hasGift = model.atOnceGetGift > 0 || !StringUtils.isEmpty(model.atOnceGetGiftStr);
        // The gift row shows when either the count is positive or a display string is present, so
        // a zero count with text still shows.
        binding.groupOnceGift.setVisibility(hasGift ? View.VISIBLE : View.GONE);
        if (hasGift) {
            binding.txtOnceGift.setText(TextFormatter.format(model.atOnceGetGift, model.atOnceGetGiftStr));
        }

        // 3、免费看书时长
        binding.groupFreeCard.setVisibility(View.GONE);

        boolean visible = isAvgPriceVisible();

        // The presenter is told its visibility before the average-price item and price binding are
        // decided from the same flag.
        presenter.setVisible(visible);
        // A null item is passed both when the card hides average price and when the model has no
        // daily average string.
        avgPriceView.setInfo(visible ? buildAvgPriceInfo(model) : null);

        if (visible) {
            bindCard(model);
        }

        // Passing null when recharge is hidden lets the panel clear itself instead of keeping the
        // previous card's data.
        discountView.bind(isRechargeVisible() ? model : null);
    }

    private AvgPriceItem buildAvgPriceInfo(CardInfo model) {
        // Returns null for a missing model or an empty avgPriceForDayStr, so the stub view has
        // nothing to show.
        if (model == null || StringUtils.isEmpty(model.avgPriceForDayStr)) {
            return null;
        }

        return new AvgPriceItem(model);
    }

    private void bindCard(CardInfo model) {
        bindCardWithFocus(model, false, false);
    }

    /**
     * updated is false for the first bind from bindContent and true for re-binds from
     * onFocusChanged, and hasFocus is forwarded unchanged.
     */
    private void bindCardWithFocus(CardInfo model, boolean updated, boolean hasFocus) {
        if (model == null)
            return;

        if (binding == null)
            return;

        presenter.bind(model, updated, hasFocus, this);
    }

    private void clearPending() {
    }

    @Override
    protected void refreshMask() {
        super.refreshMask();
        if (binding == null)
            return;

        binding.mask.setVisibility(isActive() ? View.GONE : View.VISIBLE);

        if (discountView != null) {
            discountView.refreshState();
        }
    }

    @Override
    public boolean isDefaultCard() {
        CardInfo data = getCardInfo();
        return data != null && data.isDefault;
    }

    @Override
    public void onFocusChanged(boolean hasFocus) {
        // The limit pop is cleared on every focus change, even when average price is hidden and no
        // re-bind follows.
        AbsMoneyPrice data = getCardInfo();
        if (data == null) {
            return;
        }
        data.clearLimitPop();
        if (isAvgPriceVisible()) {
            bindCardWithFocus(currentData, true, hasFocus);
        }
    }

    @Override
    public void onScrollEnd() {
        clearPending();

        if (viewUpdateListener != null)
            viewUpdateListener.onUpdate();
    }

    @Override
    public void onCountdownFinish(CustomCountDowView cv) {
        CardInfo info = getCardInfo();
        if (info == null)
            return;

        // Finish events are forwarded only when the card's data has a countdown, while tick events
        // below are always forwarded.
        if (PayExposeUtils.hasCountdown(info)) {
            if (countDownListener != null)
                countDownListener.onCountdownFinish(cv);
        }
    }

    @Override
    public void onCountdownTick(CustomCountDowView cv, long remainingMillis) {
        if (countDownListener != null)
            countDownListener.onCountdownTick(cv, remainingMillis);
    }

    /**
     * Every return path calls trackViewOnClick, so each click is recorded even when ignored.
     */
    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        Activity activity = ViewUtils.getActivity(v);
        // Clicks arriving while the host activity is finishing are recorded and then dropped.
        if (ActivityUtils.isFinishing(activity))
        {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }


        int id = v.getId();

        // 阻止一段时间内的连续点击
        if (!ClickUtils.canClick(id, 800)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        if (id == R.id.iv_tip) {
            boolean isAppCompat = activity instanceof AppCompatActivity;
        } else if (id == R.id.bg_view) {
            // Only the background area reports a card click to the item listener.
            if (itemListener != null) {
                itemListener.onItemClick(this);
            }
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public View findPopAnchor(LimitTimePopVo pop) {
        if (binding == null)
            return null;

        AbsMoneyPrice data = getCardInfo();
        if (data == null)
            return null;

        if (data.getLimitPop() != pop)
            return null;

        return binding.action;
    }
}
