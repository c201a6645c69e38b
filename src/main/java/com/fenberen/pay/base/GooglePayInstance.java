/*
 * Keeps the application context set by init, the callback of the latest request, and the token of
 * the latest successful purchase, which the no-argument orderConsume consumes. canUse needs init
 * first: before it the context is null and every purchase fails as not installed. getOpenPurchases
 * turns the store's list of unconsumed purchases into GoogleResults, which PayManager uses to
 * repair orders that were never confirmed.
 */
package com.fenberen.pay.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import billing.StoreBilling;

/**
 * The app store channel: buys a store product for an order through the store's billing, and
 * consumes the purchase once the server has confirmed it. The store takes products only, so pay,
 * startPay and the dynamic key are not supported.
 */
public class GooglePayInstance implements IPayInstance {
    private Context context;
    private IPayCallback payCallback;
    private String payId;

    @Override
    public void init(Context context) {
        // Only the application context is kept, so the activity passed in is not retained by this
        // instance.
        this.context = context.getApplicationContext();
    }

    @Override
    public boolean canUse() {
        // False before init, because the context is still null.
        return context != null && checkChannel();
    }

    @Override
    public boolean checkChannel() {
        return StoreBilling.isSupported();
    }

    @Override
    public void pay(Activity activity, String orderID, IPayCallback callback) {
        callback.onFail(PayConstants.ERROR_CODE_NOT_SUPPORT, "The store sells products, not orders");
    }

    @Override
    public void setPayCallback(IPayCallback callback) {
        payCallback = callback;
    }

    @Override
    public void orderConsume() {
        orderConsume(payId);
    }

    @Override
    public void orderConsume(String payId) {
        // A null id, as before any successful purchase, is ignored rather than passed to the
        // store.
        if (payId != null) {
            StoreBilling.consume(payId);
        }
    }

    @Override
    public String getPayId() {
        return payId;
    }

    @Override
    public void startPay(Activity activity, Bundle bundle, int mRequestCode) {
        // Reports only to a callback set earlier by setPayCallback or googlePay; with none, the
        // call does nothing.
        if (payCallback != null) {
            payCallback.onFail(PayConstants.ERROR_CODE_NOT_SUPPORT, "Use googlePay");
        }
    }

    /**
     * Buys the store product productCode; sign is the order data the purchase carries (the order
     * id), which the server confirms it by. The store knows the product's name and price.
     */
    @Override
    public void googlePay(Activity activity, String productCode, String productName, String price, String priceCurrencyCode, String sign, final IPayCallback callback) {
        // Stored before the checks, so even a rejected request replaces the previous callback.
        payCallback = callback;
        if (!canUse()) {
            callback.onFail(PayConstants.ERROR_CODE_NOT_INSTALLED, "The store is not available");
            return;
        }
        // Both values are required: the order id rides on the purchase so the server can confirm
        // it later.
        if (TextUtils.isEmpty(productCode) || TextUtils.isEmpty(sign)) {
            callback.onFail(PayConstants.ERROR_CODE_ILLEGAL_ARGUMENT, "No product or order");
            return;
        }
        StoreBilling.purchase(activity, productCode, sign, new StoreBilling.Listener() {
            @Override
            public void onPurchase(int code, StoreBilling.Purchase purchase) {
                if (code == StoreBilling.OK) {
                    // Remembered for the no-argument orderConsume; a failed purchase leaves the
                    // previous token in place.
                    payId = purchase.token;
                    callback.onSuccess(purchase.token, purchase.customData);
                } else {
                    // The store's own result code is passed on unchanged.
                    callback.onFail(code, "Not paid");
                }
            }
        });
    }

    @Override
    public void requestGetDynamicKey(IDynamicListener listener) {
        listener.onDynamicKey(PayConstants.ERROR_CODE_NOT_SUPPORT, null);
    }

    @Override
    public PayWayType getPayWayType() {
        return PayWayType.PLAY_BILLING;
    }

    /**
     * The paid purchases that were not consumed yet.
     */
    public List<GoogleRechargeObservable.GoogleResult> getOpenPurchases() {
        List<GoogleRechargeObservable.GoogleResult> results = new ArrayList<>();
        // Each open purchase becomes a GoogleResult with the same token and order data that
        // googlePay reports on success, so confirmPurchase handles both the same way.
        for (StoreBilling.Purchase purchase : StoreBilling.queryPurchases()) {
            GoogleRechargeObservable.GoogleResult result = new GoogleRechargeObservable.GoogleResult();
            result.customData = purchase.customData;
            result.payId = purchase.token;
            results.add(result);
        }
        return results;
    }
}
