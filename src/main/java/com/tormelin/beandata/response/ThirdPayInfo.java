/*
 * Plain holder of a channel's display name and its two int ids.
 */
package com.tormelin.beandata.response;

/**
 * A third-party pay channel chosen for a shop item, with the name the user picks it by.
 */
public class ThirdPayInfo {
    public String name;
    public int payId;
    public int payType;
}
