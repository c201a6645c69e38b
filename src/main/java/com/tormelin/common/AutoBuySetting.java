/*
 * Stores the per-book mode as an int preference under the key prefix followed by the book id.
 */
package com.tormelin.common;

import com.tormelin.commonlib.AppPreferences;

/**
 * Whether a book buys its next locked chapters by itself (1) or not (0), kept per book.
 */
public final class AutoBuySetting {
    /**
     * For example, book 42 is stored under auto_buy_42.
     */
    static final String KEY = "auto_buy_";

    private AutoBuySetting() {
    }

    public static int get(String bookId) {
        // Defaults to 0, so a book that was never set does not auto-buy.
        return AppPreferences.getStore().getInt(KEY + bookId, 0);
    }

    public static void set(String bookId, int mode) {
        AppPreferences.getStore().putInt(KEY + bookId, mode);
    }

    public static void setAutoBuy(String bookId) {
        set(bookId, 1);
    }

    public static void clearAutoBuy(String bookId) {
        set(bookId, 0);
    }
}
