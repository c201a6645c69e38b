/*
 * Holds the VIP flag and the expiry as a plain string that is not parsed.
 */
package com.tormelin.beandata.vip;

/**
 * The 33001 answer: the user's VIP membership.
 */
public class Response_33001 {
    public boolean isVip;
    public String expireDate;
}
