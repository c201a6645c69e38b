/*
 * A concurrent map from product id to an amount and a currency code. setStorePrice fills it, and
 * the two getters read it. Both getters format with the device locale's currency format, set to
 * the stored currency.
 */
package com.tormelin.localprice;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The store's local prices of the products: the price the store gives a product, and its original
 * price before a discount rate. "" for a product the store has given no price.
 */
public final class LocalPriceHelper {
    public static final LocalPriceHelper INSTANCE = new LocalPriceHelper();
    private final Map<String, Object[]> prices = new ConcurrentHashMap<>();

    private LocalPriceHelper() {
    }

    /**
     * The price the store gives a product, in its currency (ISO 4217).
     */
    public void setStorePrice(String productId, double amount, String currencyCode) {
        // A later call for the same product replaces the earlier price. The pair is boxed into an
        // Object[] and cast back when read.
        prices.put(productId, new Object[]{amount, currencyCode});
    }

    public String getPriceString(String productId) {
        Object[] price = prices.get(productId);
        return price == null ? "" : format((Double) price[0], (String) price[1]);
    }

    /**
     * The price before a discount: the store's price divided by the rate (0.5 for half price).
     */
    public String getOriginString(String productId, Float rate) {
        Object[] price = prices.get(productId);
        // A store price of 4.99 with rate 0.5 gives 9.98, formatted. A null or non-positive rate,
        // or an unknown product, gives "".
        return price == null || rate == null || rate <= 0 ? "" : format((Double) price[0] / rate, (String) price[1]);
    }

    private static String format(double amount, String currencyCode) {
        // Uses the default locale, so grouping, decimal mark and symbol placement follow the
        // device.
        NumberFormat format = NumberFormat.getCurrencyInstance();
        // Currency.getInstance throws for a code that isn't an ISO 4217 code. Such a code
        // therefore fails when the price is read, not when it is stored.
        format.setCurrency(Currency.getInstance(currencyCode));
        return format.format(amount);
    }
}
