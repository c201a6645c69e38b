/*
 * Adds only an int code to the shared price fields of AbsMoneyPrice.
 */
package com.tormelin.beandata.response;

/**
 * A recharge with a bonus.
 */
public class ChargeBonus extends AbsMoneyPrice {
    public int code;
}
