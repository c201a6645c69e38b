/*
 * Adds SVIP texts and an instalment plan to the shared price fields.
 */
package com.tormelin.beandata.response;

/**
 * The SVIP offer of the shop.
 */
public class StoreSvipDto extends AbsMoneyPrice {
    public String title;
    public String ruleText;
    public String promotion;
    public boolean isDefault;
    public InstallmentInfoVo installmentInfo;
    public String rechargeSensorsData;

    public boolean isInstallSub() {
        // True only for a plan of more than one payment; periodCount 1, or no plan at all, counts
        // as a single payment.
        return installmentInfo != null && installmentInfo.periodCount > 1;
    }
}
