/*
 * A process-wide Observable singleton. setOrderData may be called from a network thread, but it
 * stores the result and notifies observers on the main thread. The latest result stays readable
 * through getOrderData.
 */
package com.fenberen.pay.base;

import com.fenberen.pay.base.data.PayCreateOrderResult;
import com.tormelin.frame.ThreadHelper;

import java.util.Observable;

/**
 * Publishes each create-order result to the pay screens on the main thread; each screen picks its
 * own by callerHashCode.
 */
public class OrderObservable extends Observable {
    private static final OrderObservable instance = new OrderObservable();
    /**
     * Volatile so a read from any thread sees the latest value written on the main thread.
     */
    private volatile PayCreateOrderResult orderData;

    public static OrderObservable getInstance() {
        return instance;
    }

    public PayCreateOrderResult getOrderData() {
        return orderData;
    }

    public void setOrderData(final PayCreateOrderResult result) {
        ThreadHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                orderData = result;
                setChanged();
                notifyObservers(result);
            }
        });
    }
}
