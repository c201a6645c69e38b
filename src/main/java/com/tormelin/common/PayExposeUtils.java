/*
 * Builds analytics events from price offers: one for a discounted price being shown and one for a
 * charge gift being shown. Each event carries the item id. The price event adds the price and
 * whether the card is the default, and the charge event adds the gift text. hasCountdown is the
 * shared test for an offer whose countdown has not yet ended.
 */
package com.tormelin.common;

import com.tormelin.analytics.Analytics;
import com.tormelin.beandata.response.AbsMoneyPrice;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.recharge.RechargeCallback;
import com.tormelin.recharge.RechargeDiscountHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports what the user saw of a price offer. PayTracker's isCountdownCard, trackDiscount and
 * trackRecharge are other names of hasCountdown, reportPriceExpose and reportChargeExpose.
 */
public final class PayExposeUtils {
    public static final String PRICE_EXPOSE = "pay_price_expose";
    public static final String CHARGE_EXPOSE = "pay_charge_expose";

    private PayExposeUtils() {
    }

    public static boolean hasCountdown(AbsMoneyPrice price) {
        // Compares with the clock in milliseconds, so an end time equal to now already counts as
        // ended.
        return price != null && price.countdownEnd > System.currentTimeMillis();
    }

    /**
     * A discounted price (one with an original price) once per screen.
     */
    public static void reportPriceExpose(AbsMoneyPrice price, RechargeDiscountHelper helper, RechargeCallback callback) {
        // When a helper is given and markExposed returns false, nothing is sent; with a null
        // helper the report is never blocked.
        if (price == null || StringUtils.isEmpty(price.originPrice) || (helper != null && !helper.markExposed(price.itemId))) {
            return;
        }
        Map<String, Object> properties = new HashMap<>();
        properties.put("item_id", price.itemId);
        properties.put("price", price.price);
        // A null callback reports the card as not the default.
        properties.put("default", callback != null && callback.isDefaultCard());
        Analytics.trackEvent(PRICE_EXPOSE, properties);
    }

    public static void reportChargeExpose(AbsMoneyPrice price, String chargeInfo) {
        // An empty gift text sends nothing, as does a null price.
        if (price == null || StringUtils.isEmpty(chargeInfo)) {
            return;
        }
        Map<String, Object> properties = new HashMap<>();
        properties.put("item_id", price.itemId);
        properties.put("charge", chargeInfo);
        Analytics.trackEvent(CHARGE_EXPOSE, properties);
    }
}
