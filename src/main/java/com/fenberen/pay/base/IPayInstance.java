/*
 * Defines the contract for one payment channel, set up through init(Context): callers check canUse
 * and checkChannel, start a payment with pay, googlePay or startPay, and get results through an
 * IPayCallback. After success they can consume the order, fetch a dynamic key, or ask for the
 * channel's PayWayType.
 */
package com.fenberen.pay.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import initializer.Initializable;

public interface IPayInstance extends Initializable {
    boolean canUse();

    boolean checkChannel();

    /**
     * 支付其他的渠道,比如支付宝等，拉多盟的也是这个的
     *
     * @param activity 页面顶层
     */
    void pay(Activity activity, String orderID, IPayCallback callback);

    void setPayCallback(IPayCallback callback);

    @Override
    void init(Context context);

    /**
     * 主要为google在支付成功后调用消耗订单
     */
    void orderConsume();

    void orderConsume(String payId);

    String getPayId();

    /**
     * mRequestCode is passed in by the caller, so the activity's result can be routed back to this
     * channel.
     */
    void startPay(Activity activity, Bundle bundle, int mRequestCode);

    void googlePay(Activity activity, String productCode, String productName, String price, String priceCurrencyCode, String sign, IPayCallback callback);

    void requestGetDynamicKey(IDynamicListener listener);

    PayWayType getPayWayType();
}
