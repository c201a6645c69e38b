/*
 * A process-wide Observable singleton. notifyResult posts to the main thread, so observers run
 * there whatever thread confirmed the purchase. The temporary observer is counted among the
 * registered observers until it is replaced or set to null.
 */
package com.fenberen.pay.base;

import com.tormelin.frame.ThreadHelper;

import java.util.Observable;
import java.util.Observer;

/**
 * Tells its observers, on the main thread, of each store purchase the server confirmed (a
 * GoogleResult). Beside the added observers it holds one temporary observer, which each
 * setTempObserver call replaces.
 */
public class GoogleRechargeObservable extends Observable {
    private static final GoogleRechargeObservable instance = new GoogleRechargeObservable();
    private Observer tempObserver;

    public static GoogleRechargeObservable getInstance() {
        return instance;
    }

    /**
     * Synchronized so two concurrent replacements cannot both remove the same old observer and
     * leave two temporaries registered; passing null only removes the current one.
     */
    public synchronized void setTempObserver(Observer observer) {
        if (tempObserver != null) {
            deleteObserver(tempObserver);
        }
        tempObserver = observer;
        if (observer != null) {
            addObserver(observer);
        }
    }

    public void notifyResult(final GoogleResult result) {
        ThreadHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Without setChanged, Observable's notifyObservers sends nothing.
                setChanged();
                notifyObservers(result);
            }
        });
    }

    /**
     * A store purchase: the order data it was bought with (the order id) and its purchase id.
     */
    public static class GoogleResult {
        public String customData;
        public String payId;
    }
}
