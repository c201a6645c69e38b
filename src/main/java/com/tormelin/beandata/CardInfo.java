/*
 * Adds the card's extra grants to the price fields of AbsMoneyPrice, each as a number and as its
 * display text.
 */
package com.tormelin.beandata;

import com.tormelin.beandata.response.AbsMoneyPrice;

/**
 * A card offer of the shop: coins and gift books at once.
 */
public class CardInfo extends AbsMoneyPrice {
    public boolean isDefault;
    public String subTitle;
    public int atOnceGetMoney;
    public String atOnceGetMoneyStr;
    public int atOnceGetGift;
    public String atOnceGetGiftStr;
}
