package com.tormelin.beandata.response;

/**
 * A third-party pay channel chosen for a shop item.
 */
public class ThirdPayInfo {
    public int payId;
    public int payType;
}
