/*
 * The kinds of pay channel; each IPayInstance reports its own through getPayWayType.
 */
package com.fenberen.pay.base;

/**
 * The kind of a payment channel, one per PayConstants.PAY_CATEGORY_CODE_*.
 */
public enum PayWayType {
    PLAY_BILLING, WECHAT, ALIPAY, WEB, HUAWEI
}
