package com.fenberen.pay.base;

/**
 * The result of a channel payment.
 */
public interface IPayCallback {
    /**
     * Paid: payId is the channel's id of the purchase, customData the order data it carries.
     */
    void onSuccess(String payId, String customData);

    /**
     * Not paid: the channel's code (a cancelled purchase too) or a PayConstants.ERROR_CODE_*.
     */
    void onFail(int code, String message);
}
