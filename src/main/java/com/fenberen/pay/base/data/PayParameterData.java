/*
 * Serializable request body describing one purchase for order creation. The constructor fills the
 * item, money, config and coupon fields, and callers assign the rest directly.
 */
package com.fenberen.pay.base.data;

import com.tormelin.commonlib.utils.DeviceIdUtil;
import com.tormelin.commonlib.utils.GuidUtils;

import java.io.Serializable;
import java.util.Map;

public class PayParameterData implements Serializable {
    public String itemId;
    public String shopItemId;
    public String payMoney;
    public String payConfigId;
    public String couponId;

    public String orderId;

    public String lastBuyItemId;

    public String lastBuyToken;
    /**
     * Both values are computed when each instance is built, even with the no-argument constructor.
     */
    public String UniqueGuid = GuidUtils.getUniqueGuid();
    /**
     * Static, so one value is shared by all instances and is not part of the serialized object.
     */
    public static String tempPageSource;// 基于来源，与invokeTag
    public String paySource;// basePageSource
    public String AndroidIdForDeviceGUID = DeviceIdUtil.getDeviceId();// 添加无广告包客户端消耗订单

    public Map<String, Object> orderParam;

    public String thirdPayParaJson;

    public String customData;

    public PayParameterData(String itemId, String shopItemId, String payMoney, String payConfigId, String couponId) {
        this.shopItemId = shopItemId;
        this.itemId = itemId;
        this.payMoney = payMoney;

        this.payConfigId = payConfigId;
        this.couponId = couponId;
    }

    /**
     * Leaves every id null; only the field initializers run.
     */
    public PayParameterData() {
    }
}
