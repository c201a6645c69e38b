/*
 * A singleton for order creation and channel lookup, plus static helpers for store purchases.
 * createOrder returns nothing: the answer, good or bad, reaches OrderObservable tagged with the
 * caller's hash code. confirmPurchase runs the confirm, consume and notify sequence, both right
 * after a purchase and, through orderFixService, for purchases left open earlier.
 */
package com.fenberen.pay.base;

import androidx.annotation.WorkerThread;

import com.fenberen.pay.base.data.PayCreateOrderResult;
import com.fenberen.pay.base.data.PayParameterData;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.utils.LogUtil;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.ResponseCallback;
import com.tormelin.extend.data.QueryParamsBuilder;
import com.tormelin.frame.ThreadHelper;
import com.tormelin.netprotocol.Response200185;

import java.util.HashMap;
import java.util.Map;

import request.RequestCodes;

/**
 * Creates orders with the pay service (PayConstants.getPayCommonRequestUrl()) and publishes each
 * result through OrderObservable; holds the pay channels (PayConfigs) and confirms store
 * purchases with the server.
 */
public class PayManager {
    private static final String TAG = "PayManager";
    private static final PayManager instance = new PayManager();
    /**
     * Loaded on the first channel lookup and then kept for the process; only the synchronized
     * lookup touches it.
     */
    private PayConfigs configs;

    public static PayManager getInstance() {
        return instance;
    }

    /**
     * Asks the pay service for an order on a worker thread; the result goes to OrderObservable
     * with callerHashCode, clientResult false when no order came.
     */
    public void createOrder(int chargeChannelType, int cdPayType, int cdPayId, String productName, PayParameterData param, final int callerHashCode) {
        // The identity values go into the URL query; the order's details go into the params map.
        QueryParamsBuilder url = new QueryParamsBuilder(PayConstants.getPayCommonRequestUrl());
        url.addParam("MerchantID", PayConstants.MERCHANT_ID);
        url.addParam("AppID", PayConstants.APP_ID);
        url.addParam("Ver", PayConstants.VERSION);
        url.addParam("SessionID", PayConstants.SESSION_ID);
        Map<String, Object> params = new HashMap<>();
        params.put("MerchandiseID", PayConstants.MERCHANDISE_ID);
        params.put("CategoryCode", chargeChannelType);
        params.put("PayType", cdPayType);
        params.put("PayId", cdPayId);
        params.put("ProductName", productName);
        params.put("ItemId", param.itemId);
        params.put("ShopItemId", param.shopItemId);
        params.put("Money", param.payMoney);
        params.put("PayConfigId", param.payConfigId);
        params.put("CouponId", param.couponId);
        params.put("PaySource", param.paySource);
        params.put("CustomData", param.customData);
        params.put("ThirdPayParaJson", param.thirdPayParaJson);
        params.put("UniqueGuid", param.UniqueGuid);
        params.put("DeviceGUID", param.AndroidIdForDeviceGUID);
        // Extra order fields are added last, so a key that repeats one above replaces its value.
        if (param.orderParam != null) {
            params.putAll(param.orderParam);
        }
        // With caching off, every call reaches the pay service.
        HttpHelper.Companion.getInstance().newRequest().responseClass(PayCreateOrderResult.class)
                .url(url.buildUrl(RequestCodes.PAY_CREATE_ORDER)).params(params).useCache(false)
                .requestCode(RequestCodes.PAY_CREATE_ORDER)
                .callback(new ResponseCallback<BaseData<PayCreateOrderResult>>() {
                    @Override
                    public void onPulled(BaseData<PayCreateOrderResult> data) {
                        // Only status code 10000 with a non-null payload counts as an order;
                        // status 10000 with no payload publishes an empty result with clientResult
                        // false.
                        PayCreateOrderResult result = data.StatusCode == 10000 ? data.get() : null;
                        publish(result != null ? result : new PayCreateOrderResult(), result != null);
                    }

                    @Override
                    public void onError(int errorCode, Throwable t) {
                        // Errors still publish, so a waiting screen gets an answer on this path
                        // too.
                        publish(new PayCreateOrderResult(), false);
                    }

                    private void publish(PayCreateOrderResult result, boolean ok) {
                        // callerHashCode lets each observing screen ignore results meant for
                        // another screen.
                        result.callerHashCode = callerHashCode;
                        result.clientResult = ok;
                        OrderObservable.getInstance().setOrderData(result);
                    }
                }).request();
    }

    /**
     * The first channel of the category code payCodeType (PayConstants.PAY_CATEGORY_CODE_*) with
     * the pay type payType (any for a negative one), or null.
     */
    public synchronized PayConfigs.Channel getPayChannelItemByPayCodeType(int payCodeType, int payType) {
        // The first lookup reads the asset file. If that fails, the empty config is still kept, so
        // later lookups return null without reading the file again.
        if (configs == null) {
            configs = PayConfigs.load(AppContext.context);
        }
        for (PayConfigs.Channel channel : configs.channels) {
            // With payType -1 the first channel of that code is returned; when several match, file
            // order decides.
            if (channel.PayCode == payCodeType && (payType < 0 || channel.PayType == payType)) {
                return channel;
            }
        }
        return null;
    }

    /**
     * Has the server confirm the store purchase (PayHelper.requestPayConfirm), then consumes it
     * through its channel and tells GoogleRechargeObservable; false when it was not confirmed.
     */
    @WorkerThread
    public static boolean confirmPurchase(IPayInstance channel, GoogleRechargeObservable.GoogleResult purchase) {
        // A null answer or isSuc false leaves the purchase unconsumed, so it stays among the open
        // purchases and a later orderFixService can try again.
        Response200185 answer = PayHelper.requestPayConfirm(purchase);
        if (answer == null || !answer.isSuc) {
            return false;
        }
        // Consuming comes only after the server has confirmed, so on this path a paid purchase is
        // not consumed before it is credited.
        channel.orderConsume(purchase.payId);
        GoogleRechargeObservable.getInstance().notifyResult(purchase);
        return true;
    }

    /**
     * Repairs the orders whose store purchase was paid but never confirmed (the app stopped
     * before): confirms and consumes each on a worker thread. position is where it is asked from
     * (PayConstants.ReportPosition).
     */
    public static void orderFixService(final String position) {
        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                // A fresh channel with the application context; no purchase is made, only the open
                // purchases are read and consumed.
                GooglePayInstance channel = new GooglePayInstance();
                channel.init(AppContext.context);
                int fixed = 0;
                for (GoogleRechargeObservable.GoogleResult purchase : channel.getOpenPurchases()) {
                    // Purchases are confirmed one at a time; a failure only leaves that purchase
                    // for the next run.
                    if (confirmPurchase(channel, purchase)) {
                        fixed++;
                    }
                }
                LogUtil.info(TAG, "order fix at " + position + ": " + fixed + " confirmed");
            }
        });
    }
}
