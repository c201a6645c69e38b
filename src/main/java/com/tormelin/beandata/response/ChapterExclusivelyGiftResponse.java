/*
 * Plain holder of the coupon count, its texts and whether a coupon is used.
 */
package com.tormelin.beandata.response;

/**
 * The chapter coupons the user holds.
 */
public class ChapterExclusivelyGiftResponse {
    public int exclusivelyGiftNum;
    public String description;
    public String exclusivelyGiftStr;
    public boolean useExclusivelyGift;
}
