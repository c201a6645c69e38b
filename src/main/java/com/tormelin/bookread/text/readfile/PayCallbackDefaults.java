/*
 * Gives a coin pack listener's pay result callback a static default whose body is empty, so the
 * paid flag is dropped here.
 */
package com.tormelin.bookread.text.readfile;

/**
 * A pay listener's default behaviour: the result of a payment is told through
 * GoogleRechargeObservable, so onPayResult needs nothing more.
 */
public final class PayCallbackDefaults {
    private PayCallbackDefaults() {
    }

    public static void onPayResult(CoinPackCallbacks.Listener listener, boolean paid) {
    }
}
