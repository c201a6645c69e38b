/*
 * Plain instalment plan fields; StoreSvipDto.isInstallSub counts a plan as paid in instalments
 * only when periodCount is above 1.
 */
package com.tormelin.beandata.response;

/**
 * An SVIP plan paid in instalments: periodCount payments of periodPrice, one per periodUnit
 * (1 day, 2 week, 3 month); styleType 1 shows the start price in place of the per-day average.
 */
public class InstallmentInfoVo {
    public int periodCount;
    public int periodUnit;
    public int styleType;
    public String periodPrice;
    public String rule;
}
