/*
 * Decides whether a recharge offer shows a countdown and its limit-time tip, using the end time on
 * the offer's item compared with System.currentTimeMillis. bindCountDown sets the view's
 * visibility and startCountDown then starts only a visible view, so bind must run first.
 * shouldRefreshOnFinish tells the caller whether the countdown's end should reload the offer.
 * Every method needs a non-null info.
 */
package com.tormelin.common;

import android.app.Activity;
import android.view.View;

import com.tormelin.ViewUtils;
import com.tormelin.beandata.response.AbsMoneyPrice;
import com.tormelin.beandata.response.LimitTimePopVo;
import com.tormelin.commonlib.common.TipPopupWindow;
import com.tormelin.commonlib.utils.DensityUtils;
import com.tormelin.commonlib.view.CustomCountDowView;
import com.tormelin.recharge.RechargeCallback;
import com.tormelin.recharge.RechargeDiscountHelper;
import com.tormelin.recharge.RechargeInfo;

/**
 * The limited time of a recharge popup's offer: its countdown (shown while the offer runs, counting
 * once the popup shows; its end reloads the offer) and its limit-time pop, shown once a screen.
 */
public final class RechargePopHelper {
    private RechargePopHelper() {
    }

    /**
     * Returns 0 when the offer has no item, so such an offer never shows a countdown and never
     * asks for a refresh.
     */
    private static long endOf(RechargeInfo info) {
        AbsMoneyPrice item = info.getItem();
        return item == null ? 0 : item.countdownEnd;
    }

    public static void bindCountDown(RechargeInfo info, CustomCountDowView view) {
        view.setVisibility(endOf(info) > System.currentTimeMillis() ? View.VISIBLE : View.GONE);
    }

    public static void startCountDown(RechargeInfo info, CustomCountDowView view) {
        if (view != null && view.getVisibility() == View.VISIBLE) {
            view.start(endOf(info));
        }
    }

    public static boolean shouldRefreshOnFinish(RechargeInfo info) {
        return endOf(info) > 0;
    }

    public static void showLimitTimePop(RechargeInfo info, RechargeDiscountHelper helper, RechargeCallback callback) {
        AbsMoneyPrice item = info.getItem();
        LimitTimePopVo pop = item == null ? null : item.getLimitPop();
        View anchor = pop == null ? null : callback.getAnchorView(pop);
        Activity activity = anchor == null ? null : ViewUtils.getActivity(anchor);
        // A null window token means the anchor is not attached to a window, and a popup can't be
        // shown there. The exposure mark is checked last, so it is spent only when the pop really
        // shows.
        if (activity != null && anchor.getWindowToken() != null && helper.markExposed("pop:" + item.itemId)) {
            new TipPopupWindow(activity, pop.text, true).showBelowAnchor(anchor, 0, DensityUtils.dp2px(4));
        }
    }
}
