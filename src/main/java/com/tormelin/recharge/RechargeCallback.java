/*
 * Every method has a default, so implementers override only what they need. The alias methods
 * delegate downward: isDefaultCard to isDefaultPrice, onFocusChanged to onFocus, and findPopAnchor
 * through findLimitPopAnchor to getAnchorView. Overriding the last method of a chain therefore
 * answers every name in it, while overriding an earlier one leaves the later names on their
 * defaults.
 */
package com.tormelin.recharge;

import android.view.View;

import com.tormelin.beandata.response.LimitTimePopVo;

/**
 * A price view as its PriceController sees it. Cards name these getDiscountCount, isDefaultCard,
 * onFocusChanged and findPopAnchor; the SVIP view getRechargeHeight, isDefaultPrice, onFocus and
 * findLimitPopAnchor; the recharge popup getAnchorView: each is one call. The popup also gives the
 * seconds its countdown shows and has its price refreshed.
 */
public interface RechargeCallback {
    default int getDiscountCount() {
        return 0;
    }

    default int getRechargeHeight() {
        return 0;
    }

    default boolean isDefaultCard() {
        return isDefaultPrice();
    }

    default boolean isDefaultPrice() {
        return false;
    }

    default void onFocusChanged(boolean focus) {
        onFocus(focus);
    }

    default void onFocus(boolean focus) {
    }

    /**
     * The view the limit-time pop is shown over, null when the pop isn't this view's.
     */
    default View findPopAnchor(LimitTimePopVo pop) {
        return findLimitPopAnchor(pop);
    }

    default View findLimitPopAnchor(LimitTimePopVo pop) {
        return getAnchorView(pop);
    }

    default View getAnchorView(LimitTimePopVo pop) {
        // With no override the whole anchor chain yields null, so PriceController shows no pop.
        return null;
    }

    default int getCountDownTime() {
        return 0;
    }

    default void refreshPrice(boolean updatePriceOnly) {
    }
}
