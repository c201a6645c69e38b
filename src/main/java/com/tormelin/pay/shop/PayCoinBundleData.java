/*
 * Extends the shop's coin-bundle item with a nested group holding only a title; both stay null
 * until set.
 */
package com.tormelin.pay.shop;

import com.tormelin.beandata.shop.RechargeMixingAreaVo;

/**
 * A coin-bundle item as the shop sends it, with the group it opens (its title).
 */
public class PayCoinBundleData extends RechargeMixingAreaVo {
    public RechargeGroup rechargeGroup;

    public static class RechargeGroup {
        public String title;
    }
}
