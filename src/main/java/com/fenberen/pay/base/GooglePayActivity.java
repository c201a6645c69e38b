/*
 * Runs one store purchase per screen. onCreate initialises the channel and asks for an order, and
 * doRequest receives that order's id and starts the purchase with it. The server confirmation is a
 * network call, so it runs on a worker thread and its result is handled back on the main thread. A
 * refused purchase, a failed purchase and a failed confirmation all end in onError.
 */
package com.fenberen.pay.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.tormelin.frame.ThreadHelper;

/**
 * The app store pay screen: creates the order (PayBaseActivity), buys the item for it through the
 * store channel, has the server confirm the purchase, and finishes; any failure ends in onError.
 */
public class GooglePayActivity extends PayBaseActivity {
    private final IPayInstance payInstance = new GooglePayInstance();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the screen is already finishing after super.onCreate, neither the channel nor an
        // order is set up.
        if (isFinishing()) {
            return;
        }
        payInstance.init(this);
        createOrder();
    }

    @Override
    protected void doRequest(String orderId) {
        // The product name is the package name, a bar and the item id (item 42 gives
        // "<package>|42"), the currency is null, and orderId travels as the sign so the server can
        // match the purchase to its order.
        payInstance.googlePay(this, itemId, getPackageName() + "|" + itemId, money, null, orderId, new IPayCallback() {
            @Override
            public void onSuccess(String payId, String customData) {
                final GoogleRechargeObservable.GoogleResult purchase = new GoogleRechargeObservable.GoogleResult();
                purchase.payId = payId;
                purchase.customData = customData;
                // The wait indicator stays up until the confirmation result is handled on the main
                // thread.
                showWait();
                ThreadHelper.execute(new Runnable() {
                    @Override
                    public void run() {
                        // confirmPurchase makes a network call and is marked as worker-thread
                        // only, so it must not move to the main thread.
                        final boolean confirmed = PayManager.confirmPurchase(payInstance, purchase);
                        ThreadHelper.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                hideWait();
                                if (confirmed) {
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    onError();
                                }
                            }
                        });
                    }
                });
            }

            @Override
            public void onFail(int code, String message) {
                onError();
            }
        });
    }

    @Override
    protected int getExecType() {
        return PayConstants.PAY_CREATE_ORDER_RESULT_EXEC_TYPE_PLAY_BILLING;
    }

    @Override
    protected int chargeChannelType() {
        return PayConstants.PAY_CATEGORY_CODE_PLAY_BILLING;
    }
}
