/*
 * Adds only an int code to the shared AbsMoneyPrice price fields.
 */
package com.tormelin.beandata.response;

/**
 * A plain coin recharge item.
 */
public class ChargeItem_3707 extends AbsMoneyPrice {
    public int code;
}
