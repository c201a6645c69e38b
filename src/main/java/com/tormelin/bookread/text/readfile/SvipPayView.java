package com.tormelin.bookread.text.readfile;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.ViewUtils;
import com.tormelin.beandata.response.InstallmentInfoVo;
import com.tormelin.beandata.response.LimitTimePopVo;
import com.tormelin.beandata.response.StoreSvipDto;
import com.tormelin.bookread.R;
import com.tormelin.bookread.bundle.BundleStyleUtils;
import com.tormelin.bookread.databinding.LayoutChapterPaySvipBinding;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.bookread.text.readfile.recharge.RechargePanel;
import com.tormelin.common.PayExposeUtils;
import com.tormelin.commonlib.common.ColorHelper;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.PopupUtils;
import com.tormelin.commonlib.view.HtmlTextUtils;
import com.tormelin.commonlib.utils.DensityUtils;
import com.tormelin.commonlib.utils.ClickUtils;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.frame.window.MessageDialog;
import com.tormelin.commonlib.common.ResourceUtils;
import com.tormelin.local.price.vip.AvgPriceItem;
import com.tormelin.local.price.vip.BasePriceItem;
import com.tormelin.local.price.vip.InstallmentPriceItem;
import com.tormelin.local.price.vip.SvipPriceItem;
import com.tormelin.pay.PayUtils;
import com.tormelin.recharge.PriceController;
import com.tormelin.recharge.RechargeCallback;
import com.tormelin.recharge.RechargeDiscountHelper;
import com.tormelin.tracking.ExposeUtils;
import com.tormelin.widgets.RollingTextView;

import java.lang.ref.WeakReference;

import pricing.PriceItem;

public class SvipPayView extends BasePayView implements RechargeCallback, RollingTextView.ScrollEndCallBack {

    /**
     * Style values choose spacing, colours and text sizes in applyStyle, and decide whether price
     * and recharge parts are shown.
     */
    public static int STYLE_NONE = 0;

    public static int STYLE_DEFAULT = 1;

    public static int STYLE_COMPACT = 2;

    public static final int STYLE_INSTALLMENT = 3;

    LayoutChapterPaySvipBinding binding;

    PriceController priceController;

    int cornerRadius = DensityUtils.dp2px(7.0F);

    RechargePanel rechargePanel;

    AvgPriceStubView avgPriceView;
    private int style = STYLE_NONE;

    RechargeDiscountHelper discountHelper;

    private InstallmentTipPopup tipPopup;


    public SvipPayView(AsyncViewStub asyncViewStub) {
        super(asyncViewStub);
    }

    /**
     * Runs only from initViews, so a style set after inflation changes show/hide rules on the next
     * bind but not colours or sizes.
     */
    private void applyStyle() {
        final boolean isDef = style == STYLE_DEFAULT;
        final boolean isInstallment = style == STYLE_INSTALLMENT;
        final boolean isCompact = style == STYLE_COMPACT;

        ViewGroup.LayoutParams subTitleLp = binding.subTitle.getLayoutParams();
        // Sub-title top margin: installment 11dp, default 3dp, compact 5dp, any other style 7dp.
        if (subTitleLp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) subTitleLp).topMargin =
                    DensityUtils.dp2px(isInstallment ? 11.0F : (isDef ? 3.0F : (isCompact ? 5.0F : 7.0F)));
        }

        int[] titleColor = new int[]{
                Color.parseColor("#a24d00"),
                Color.parseColor("#602e00")
        };
        binding.title.setTextColors(titleColor);
        int priceColor = Color.parseColor("#7a3800");
        // Every branch below assigns this, so it is never null at setCornerRadius.
        GradientDrawable gradientDrawable = null;
        int[] padding = {0, 0, 0, 0};
        if (isCompact || isInstallment) {
            int bgColor1;
            int bgColor2;
            if (isInstallment) {
                bgColor1 = Color.parseColor("#ffeab2");
                bgColor2 = Color.parseColor("#ffd178");
                gradientDrawable =
                        DrawableUtils.createGradient(getContext(), new int[]{bgColor1, bgColor2}, GradientDrawable.Orientation.LEFT_RIGHT);
            } else {
                // The radius given here is 0, but setCornerRadius below rounds it like the other
                // styles.
                gradientDrawable = DrawableUtils.createRoundRect(getContext(), Color.WHITE, 0);
            }

            // These colours are reused for the default-badge gradient in the compact and
            // installment styles.
            bgColor1 = Color.parseColor("#fff9e8");
            bgColor2 = Color.parseColor("#ffebc3");
            BundleStyleUtils.applyStyle(binding.stateDefault, cornerRadius, Color.parseColor("#ffbc3b"), new int[]{bgColor1, bgColor2});
        } else {
            int bgColor1 = Color.parseColor("#ffefc5");
            int bgColor2 = Color.parseColor("#ffd27b");
            gradientDrawable = DrawableUtils.createGradient(getContext(), new int[]{bgColor1, bgColor2}, GradientDrawable.Orientation.LEFT_RIGHT);

            BundleStyleUtils.applyDefaultStyle(binding.stateDefault, cornerRadius);
        }

        binding.action.setTextColor(priceColor);
        binding.origin.setTextColor(ColorHelper.applyAlpha(priceColor, 0.5F));
        binding.suffix.setTextColor(priceColor);

        binding.subTitle.setPadding(padding[0], padding[1], padding[2], padding[3]);
        // Corner radius is applied after the drawable is chosen so all three backgrounds share
        // cornerRadius.
        gradientDrawable.setCornerRadius(cornerRadius);

        binding.bg.setBackground(gradientDrawable);

        binding.action.setTextSize(ResourceUtils.getDimension(isDef ? R.dimen.text_size_12 : R.dimen.text_size_13));
        binding.origin.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimension(isDef ? R.dimen.text_size_9 : R.dimen.text_size_10));
        binding.suffix.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimension(isDef ? R.dimen.text_size_10 : R.dimen.text_size_11));

        int textResId = isInstallment ? R.dimen.text_size_12 : (isDef ? R.dimen.text_size_9 : R.dimen.text_size_11);
        binding.subTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimension(textResId));
        textResId = isInstallment ? R.dimen.text_size_19 : (isDef ? R.dimen.text_size_11 : R.dimen.text_size_17);
        binding.title.setTextSize(ResourceUtils.getDimension(textResId));
    }

    private void dismissTip() {
        if (tipPopup != null && tipPopup.isShowing()) {
            tipPopup.dismiss();
        }
        // The reference is cleared even when the popup is no longer showing, so a stale popup is
        // never dismissed twice.
        tipPopup = null;
    }

    /**
     * Returns null when there is no data or no per-day price text; the average-price stub then
     * gets null.
     */
    private PriceItem createPriceItem(StoreSvipDto dto) {
        if (dto == null) {
            return null;
        }
        if (StringUtils.isEmpty(dto.avgPriceForDayStr))
            return null;
        return new AvgPriceItem(dto);
    }

    private void showInstallmentTip(View anchor) {
        if (anchor == null) {
            return;
        }
        StoreSvipDto dto = getData();
        if (dto == null) {
            return;
        }
        InstallmentInfoVo installmentInfo = dto.installmentInfo;
        if (installmentInfo == null) {
            return;
        }

        // Both price items come from the same dto: the per-period price and the total after all
        // payments.
        PriceItem item1 = new SvipPriceItem(dto);
        PriceItem item2 = new BasePriceItem(dto);

        String tip1 = ResourceUtils.getString(R.string.subscription_installment_starting_today);
        String tip2 = ResourceUtils.formatString(R.string.subscription_installment_total_after_payments, installmentInfo.periodCount);

        // Only one installment tip is kept; an earlier one is closed before a new one is shown.
        dismissTip();

        // The popup callback holds the view weakly so a pending popup does not keep a recycled
        // view alive.
        WeakReference<SvipPayView> self = new WeakReference<>(this);

        PopupUtils.showPopup(anchor, 0, DensityUtils.dp2px(8.0F), true, new PopupUtils.PopupCreator<InstallmentTipPopup>() {
            @Override
            public InstallmentTipPopup create(Context context) {
                InstallmentTipPopup popupWindow = new InstallmentTipPopup(context,
                        tip1,
                        PayUtils.formatPrice(item1, 0) + BundleStyleUtils.getPeriodUnitText(installmentInfo.periodUnit, 0),
                        tip2,
                        PayUtils.formatPrice(item2, 0)
                );

                popupWindow.setWidth(context.getResources().getDimensionPixelSize(R.dimen.vip_installment_tip_popup_width));
                popupWindow.setStyleFlag(0);
                return popupWindow;
            }

            @Override
            public void onCreated(InstallmentTipPopup installmentTipPopup) {
                SvipPayView view = self.get();
                if (view == null) {
                    return;
                }
                view.tipPopup = installmentTipPopup;
            }
        });

        // Removing first makes repeated taps restart the 5000 ms auto-hide instead of stacking
        // hides.
        anchor.removeCallbacks(hideTipRunnable);
        anchor.postDelayed(hideTipRunnable, 5000);
    }

    private final Runnable hideTipRunnable = new Runnable() {
        @Override
        public void run() {
            dismissTip();
        }
    };

    private void bindPrice(StoreSvipDto dto) {
        bindPriceWithFlags(dto, false, false);
    }

    private void bindPriceWithFlags(StoreSvipDto dto, boolean fromDiscountCallBack, boolean focus) {
        priceController.bindPrice(dto, fromDiscountCallBack, focus, this);
    }

    @Override
    protected void onBindContent(View view, StoreSvipDto dto) {
        // The recharge panel gets null when the style hides charging.
        rechargePanel.bindData(shouldShowCharge() ? dto : null);

        boolean showPrice = shouldShowPrice();

        priceController.setPriceVisible(showPrice);

        if (showPrice) {
            bindPrice(dto);
        }

        binding.title.setText((dto.title != null ? dto.title : "") + " ");

        Context context = view.getContext();
        String token = PayUtils.getPromotionText(dto);
        InstallmentInfoVo installmentInfo = dto.installmentInfo;

        boolean installmentStyle = dto.isInstallSub();
        // Installment offers split on styleType: 1 uses the price-item layout, any other value
        // uses the tappable tip line. installmentInfo is read only when isInstallSub() is true, so
        // that must imply it is non-null.
        boolean installmentTipLine = installmentStyle && installmentInfo.styleType != 1;
        boolean installmentStartPrice = installmentStyle && installmentInfo.styleType == 1;

        // The promotion sub-title gives way to the installment tip line in the non-1 installment
        // layout.
        boolean showToken = !installmentTipLine && !StringUtils.isEmpty(token);

        binding.subTitle.setVisibility(showToken ? View.VISIBLE : View.GONE);
        if (showToken) {
            CharSequence converted = HtmlTextUtils.parse(context, token, 0, false, false, 0);
            binding.subTitle.setText(converted);
        }

        // The hint tag must be a String for BasePayView.showTip to show it.
        binding.hint.setTag(R.id.style_click_wrap_data, dto.ruleText);

        // BasePayView.onClick forwards bg clicks to the listener only when this tag is a
        // StoreSvipDto.
        binding.bg.setTag(R.id.style_click_wrap_data, dto);

        binding.stateDefault.setVisibility(dto.isDefault ? View.VISIBLE : View.GONE);

        // styleType 1 shows the installment start price in place of the per-day average.
        PriceItem item = installmentStartPrice ?
                new InstallmentPriceItem(dto, ResourceUtils.getString(R.string.subscription_installment_starting_today))
                : createPriceItem(dto);

        avgPriceView.bindData(showPrice ? item : null);

        binding.subTitle2.setVisibility(installmentStyle ? View.VISIBLE : View.GONE);
        binding.subTitle2Arrow.setVisibility(installmentStyle ? View.VISIBLE : View.GONE);

        // chargeTip needs both the styleType 1 layout and visible prices; chargeTip2 and its arrow
        // follow only the other installment layout.
        binding.chargeTip.setVisibility(installmentStartPrice && showPrice ? View.VISIBLE : View.GONE);
        binding.chargeTip2.setVisibility(installmentTipLine ? View.VISIBLE : View.GONE);
        binding.chargeTip2Arrow.setVisibility(installmentTipLine ? View.VISIBLE : View.GONE);

        if (installmentStyle) {
            binding.subTitle2.setText(installmentInfo.rule);

            // Both tip views take the same payment-count text; only the visible one is filled.
            String text = ResourceUtils.formatString(R.string.subscription_installment_payments_count, installmentInfo.periodCount);
            if (installmentStartPrice) {
                binding.chargeTip.setText(text);
            }
            if (installmentTipLine) {
                binding.chargeTip2.setText(text);
            }
        }
    }

    @Override
    public void notifyExposed() {
        super.notifyExposed();

        if (!isInflated()) {
            return;
        }

        StoreSvipDto dto = getData();
        if (dto == null) {
            return;
        }

        // Price and charge exposure is reported only when the content view passes the ExposeUtils
        // visibility check; the base call has already notified onShown.
        if (!ExposeUtils.isViewExposed(getContentView(), true, 60)) {
            return;
        }

        if (shouldShowPrice()) {
            PayExposeUtils.reportPriceExpose(dto, discountHelper, this);
        }

        if (shouldShowCharge()) {
            if (rechargePanel != null) {
                PayExposeUtils.reportChargeExpose(dto, rechargePanel.getExposeData());
                rechargePanel.reportExpose();
            }
        }
    }

    @Override
    public int getRechargeHeight() {
        // Zero before inflation or when no recharge panel exists.
        if (!isInflated()) {
            return 0;
        }

        if (rechargePanel == null) {
            return 0;
        }

        return rechargePanel.getRechargeHeight();
    }

    public void setStyle(int style) {
        this.style = style;
    }

    /**
     * Must be set before initViews to reach the PriceController; later calls change only what
     * exposure reporting uses.
     */
    public void setDiscountHelper(RechargeDiscountHelper discountHelper) {
        this.discountHelper = discountHelper;
    }

    /**
     * Prices and recharge are both hidden only in the installment style.
     */
    protected boolean shouldShowPrice() {
        return style != STYLE_INSTALLMENT;
    }

    protected boolean shouldShowCharge() {
        return style != STYLE_INSTALLMENT;
    }

    protected boolean shouldShowMask() {
        return !isDayMode();
    }

    @Override
    protected void initViews(View parent) {
        // Falls back to the activity's shared helper when none was injected.
        if (discountHelper == null) {
            Activity activity = ViewUtils.getActivity(getContentView());
            discountHelper = RechargeDiscountHelper.getInstance(activity);
        }

        Context context = parent.getContext();

        binding = LayoutChapterPaySvipBinding.bind(parent);

        priceController = new PriceController(discountHelper, null, binding.action, binding.origin, binding.suffix);

        rechargePanel = new RechargePanel(binding.topGroup, countdownListener, cornerRadius);
        avgPriceView = new AvgPriceStubView(binding.avgPriceStub);


        // The original price is shown struck through next to the current price.
        binding.origin.getPaint().setStrikeThruText(true);

        binding.hint.setOnClickListener(this);
        binding.bg.setOnClickListener(this);
        binding.chargeTip2.setOnClickListener(this);
        binding.subTitle2.setOnClickListener(this);

        binding.action.setScrollEndCallBack(this);

        // The parent's clicks go through onClick, which ignores ids it does not handle.
        parent.setOnClickListener(this);

        binding.mask.setBackground(DrawableUtils.createRoundRect(context, ResourceUtils.getColor(R.color.color_night_mask), cornerRadius));

        // Needs binding and cornerRadius set up first; this is the only place the style is
        // applied.
        applyStyle();
    }

    private void resetState() {
    }

    @Override
    public void onScrollEnd() {
        resetState();
        RefreshableParagraph.ViewUpdateListener updateListener = viewUpdateListener;
        if (updateListener != null) {
            updateListener.onUpdate();
        }
    }

    @Override
    protected void updateTheme() {
        super.updateTheme();

        final Context context = getContext();
        final boolean isDayMode = isDayMode();

        // Before inflation there are no views to theme.
        if (binding == null) {
            return;
        }

        // Night mode uses the same grey with partial alpha for the hint background.
        int bgColor = isDayMode ? Color.parseColor("#47474a") : Color.parseColor("#7d47474a");
        binding.hint.setBackground(DrawableUtils.createRoundRect(context, bgColor, cornerRadius));

        boolean showMask = shouldShowMask();
        binding.mask.setVisibility(showMask ? View.VISIBLE : View.GONE);

        if (rechargePanel != null) {
            rechargePanel.refreshTheme();
        }
    }

    @Override
    public boolean isDefaultPrice() {
        StoreSvipDto dto = getData();
        return dto != null && dto.isDefault;
    }

    @Override
    public void onRecycle() {
        if (binding != null) {
            // Only charge_tip_2 clicks show the installment tip, so chargeTip2 is where the
            // auto-hide was posted.
            binding.chargeTip2.removeCallbacks(hideTipRunnable);
        }
        dismissTip();
        super.onRecycle();
    }

    @Override
    public void onFocus(boolean isFocus) {
        StoreSvipDto dto = getData();

        if (dto == null) {
            return;
        }

        // The limit-time pop is cleared before rebinding so the price is bound without it.
        dto.clearLimitPop();

        if (shouldShowPrice()) {
            bindPriceWithFlags(dto, true, isFocus);
        }
    }

    @Override
    public void onClick(View v) {
        StoreSvipDto dto = getData();
        if (dto == null) {
            return;
        }

        // Clicks on the same id within 1000 ms are dropped.
        if (!ClickUtils.canClick(v.getId(), 1000)) {
            return;
        }

        // The installment tip and rules dialog are handled here and never reach the base click
        // handling.
        if (v.getId() == R.id.charge_tip_2) {
            showInstallmentTip(v);
            return;
        }

        if (v.getId() == R.id.sub_title_2) {
            InstallmentInfoVo installmentInfo = dto.installmentInfo;
            if (installmentInfo != null) {
                Context context = v.getContext();
                new MessageDialog(context, ResourceUtils.getString(R.string.hite_humoral), installmentInfo.rule).showDialog();
            }
            return;
        }

        super.onClick(v);
    }

    @Override
    public View findLimitPopAnchor(LimitTimePopVo limitTimePopVo) {
        StoreSvipDto dto = getData();
        if (dto == null) {
            return null;
        }

        // Identity check: only the exact pop object held by this data matches, not an equal copy.
        if (dto.getLimitPop() != limitTimePopVo) {
            return null;
        }

        // Limit-time pops anchor to the price text.
        return binding.action;
    }
}
