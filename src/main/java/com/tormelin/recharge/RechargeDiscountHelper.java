/*
 * Keeps one exposure set per screen in a static WeakHashMap keyed by Activity, so an entry goes
 * once its activity is no longer referenced. The public constructor registers the new helper for
 * its activity, replacing any earlier one. getInstance and create return the registered helper, or
 * register a fresh one.
 */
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
    /** The position of the popup that recharges for a limited-time event. */
    public static final String SPECIAL_POSITION = "special";
    private static final Map<Activity, RechargeDiscountHelper> helpers = new WeakHashMap<>();
    private final Set<String> exposed = new HashSet<>();

    private RechargeDiscountHelper() {
    }

    /**
     * A new state for the screen activity (a popup at position), which its price views then share.
     */
    public RechargeDiscountHelper(Activity activity, String position) {
        if (activity != null) {
            synchronized (RechargeDiscountHelper.class) {
                // Locks the same class monitor that the static synchronized getInstance holds, so
                // registration and lookup never interleave.
                helpers.put(activity, this);
            }
        }
    }

    public static synchronized RechargeDiscountHelper getInstance(Activity activity) {
        RechargeDiscountHelper helper = helpers.get(activity);
        if (helper == null) {
            helper = new RechargeDiscountHelper();
            // A null activity gets a fresh, unregistered helper on every call, so exposures made
            // through it are not shared.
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
        // A null id is stored as "null", so all null ids share one entry; a repeated id returns
        // false.
        return exposed.add(String.valueOf(itemId));
    }
}
