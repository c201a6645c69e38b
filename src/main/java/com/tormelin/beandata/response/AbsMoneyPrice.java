/*
 * Base holder of the price fields that card, coin and SVIP offers share; subclasses add their own
 * fields.
 */
package com.tormelin.beandata.response;

/**
 * Something the user buys with money: the store item, its price (with the original price struck
 * through beside it while discounted), its price per day, a gift strip over it and an offer countdown (end time in
 * epoch milliseconds, 0 for none).
 */
public class AbsMoneyPrice {
    public String itemId;
    public String price;
    public String originPrice;
    public String priceSuffix;
    public String avgPriceForDayStr;
    public String giftText;
    public long countdownEnd;
    public LimitTimePopVo limitPop;

    public LimitTimePopVo getLimitPop() {
        return limitPop;
    }

    /**
     * After this, getLimitPop returns null; the offer's other fields are untouched.
     */
    public void clearLimitPop() {
        limitPop = null;
    }
}
