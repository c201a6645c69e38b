package com.tormelin.recharge;

import android.app.Activity;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The discount state of one screen: which discounted prices it has shown, so each is reported
 * once.
 */
public class RechargeDiscountHelper {
    private static final Map<Activity, RechargeDiscountHelper> helpers = new WeakHashMap<>();
    private final Set<String> exposed = new HashSet<>();

    public static synchronized RechargeDiscountHelper getInstance(Activity activity) {
        RechargeDiscountHelper helper = helpers.get(activity);
        if (helper == null) {
            helper = new RechargeDiscountHelper();
            if (activity != null) {
                helpers.put(activity, helper);
            }
        }
        return helper;
    }

    public static RechargeDiscountHelper create(Activity activity) {
        return getInstance(activity);
    }

    /**
     * True the first time the item's price is shown on this screen.
     */
    public synchronized boolean markExposed(String itemId) {
        return exposed.add(String.valueOf(itemId));
    }
}
