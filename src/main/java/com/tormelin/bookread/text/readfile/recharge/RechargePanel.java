/*
 * Shows a price offer's gift text in a rounded strip inflated from an async stub, with a countdown
 * while the offer's end time lies ahead. bindData turns an offer without gift text into null.
 * Every reading method goes through isShowing, so a hidden or uninflated strip reports no gift, no
 * discount and zero height. The countdown listener and corner radius come from the caller and are
 * fixed at construction.
 */
package com.tormelin.bookread.text.readfile.recharge;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.tormelin.beandata.response.AbsMoneyPrice;
import com.tormelin.bookread.R;
import com.tormelin.common.PayExposeUtils;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.commonlib.view.CountdownView;
import com.tormelin.commonlib.view.CustomCountDowView;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.frame.inflate.ViewStubHolder;

/**
 * The recharge gift strip over a price offer: its gift text and, while the offer runs, the
 * countdown to its end. Hidden for an offer without a gift. bindData, getExposeData and
 * reportExpose are other names of bind, getRechargeInfo and expose.
 */
public class RechargePanel extends ViewStubHolder<AbsMoneyPrice> {
    /**
     * Given to the countdown view on inflation, with a one-second tick.
     */
    private final CountdownView.CountdownListener<CustomCountDowView> countdownListener;
    private final int cornerRadius;
    private TextView giftText;
    private CustomCountDowView countdown;

    /**
     * Hears a payment started from a recharge panel: its start, its end (paid or not) and its
     * cancelling.
     */
    public interface Listener {
        void onRechargeStart();

        void onRechargeEnd();

        void onCancel();
    }

    public RechargePanel(AsyncViewStub stub, CountdownView.CountdownListener<CustomCountDowView> listener, int cornerRadius) {
        super(stub);
        countdownListener = listener;
        this.cornerRadius = cornerRadius;
    }

    @Override
    public void bindData(AbsMoneyPrice price) {
        // An offer with no gift text is passed on as null, so the strip hides instead of showing
        // an empty gift.
        super.bindData(price == null || StringUtils.isEmpty(price.giftText) ? null : price);
    }

    public void bind(AbsMoneyPrice price) {
        bindData(price);
    }

    @Override
    protected void initViews(View view) {
        giftText = view.findViewById(R.id.gift_text);
        countdown = view.findViewById(R.id.countdown);
        // Ticks every 1000 ms; the listener is set once per inflation, not on each bind.
        countdown.setCountdownListener(1000, countdownListener);
    }

    @Override
    protected void onBindContent(View view, AbsMoneyPrice price) {
        giftText.setText(price.giftText);
        // Running means countdownEnd is still after now; an ended offer keeps its gift but loses
        // the countdown.
        boolean running = PayExposeUtils.hasCountdown(price);
        countdown.setVisibility(running ? View.VISIBLE : View.GONE);
        if (running) {
            countdown.start(price.countdownEnd);
        } else {
            // Stopped as well as hidden, so a timer from an earlier offer does not keep counting.
            countdown.stop();
        }
    }

    @Override
    protected void updateTheme() {
        // Colors follow isDayMode at the time of the call, and the corner radius is the one given
        // at construction.
        contentView.setBackground(DrawableUtils.createRoundRect(getContext(), Color.parseColor(isDayMode() ? "#fff0e0" : "#4d3a2a"), cornerRadius));
        giftText.setTextColor(Color.parseColor(isDayMode() ? "#d22a2a" : "#ff6b6b"));
    }

    public void refreshState() {
        refreshNightMode();
    }

    public void refreshTheme() {
        refreshNightMode();
    }

    /**
     * The shown gift, as exposure reports carry it; null while hidden.
     */
    public String getRechargeInfo() {
        // currentData is read only after isShowing has checked that it is non-null.
        return isShowing() ? currentData.giftText : null;
    }

    public String getExposeData() {
        return getRechargeInfo();
    }

    public void expose() {
        // A hidden strip reports nothing.
        if (isShowing()) {
            PayExposeUtils.reportChargeExpose(currentData, currentData.giftText);
        }
    }

    public void reportExpose() {
        expose();
    }

    /**
     * Counts the strip as one discount while shown and zero otherwise.
     */
    public int getDiscountCount() {
        return isShowing() ? 1 : 0;
    }

    public int getRechargeHeight() {
        // This is the laid-out view height, so it is also zero before the first layout.
        return isShowing() ? contentView.getHeight() : 0;
    }

    private boolean isShowing() {
        // All three must hold: the view is inflated, it is bound to an offer with a gift, and it
        // is visible.
        return contentView != null && currentData != null && contentView.getVisibility() == View.VISIBLE;
    }
}
