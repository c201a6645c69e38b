/*
 * Decides whether the pay-way picker appears: a null list, an empty one or a single way leaves
 * nothing to choose.
 */
package com.tormelin.pay;

import com.tormelin.beandata.response.ThirdPayInfo;

import java.util.List;

/**
 * Whether the user chooses how to pay: only when there is more than one pay way.
 */
public final class PayWayHelper {
    private PayWayHelper() {
    }

    public static boolean shouldShowPayWays(List<ThirdPayInfo> payWays) {
        return payWays != null && payWays.size() > 1;
    }
}
