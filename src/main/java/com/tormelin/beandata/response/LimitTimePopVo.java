/*
 * Single text field; AbsMoneyPrice holds it as limitPop and can clear it.
 */
package com.tormelin.beandata.response;

/**
 * A time-limited price pop shown over a price (the server's limit-pop entry).
 */
public class LimitTimePopVo {
    public String text;
}
