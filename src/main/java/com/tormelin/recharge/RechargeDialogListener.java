/*
 * Callbacks for the recharge popup's two outcomes; implementers must supply both.
 */
package com.tormelin.recharge;

/**
 * Hears how the recharge popup ended: paid, or closed.
 */
public interface RechargeDialogListener {
    void onPaySuccess();

    void onClose();
}
