/*
 * Adapts an AbsMoneyPrice to PriceItem by returning its ready-made avgPriceForDayStr unchanged; no
 * arithmetic is done here.
 */
package com.tormelin.local.price.vip;

import com.tormelin.beandata.response.AbsMoneyPrice;

import pricing.PriceItem;

/**
 * An offer's price per day.
 */
public class AvgPriceItem implements PriceItem {
    private final AbsMoneyPrice offer;

    public AvgPriceItem(AbsMoneyPrice offer) {
        this.offer = offer;
    }

    @Override
    public String getPrice() {
        return offer.avgPriceForDayStr;
    }
}
