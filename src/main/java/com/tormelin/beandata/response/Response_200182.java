/*
 * Plain holder of the sheet's fields; balanceNotEnough and lockNeedCoins are texts, while money
 * and giftMoney are int counts.
 */
package com.tormelin.beandata.response;

/**
 * The half-screen recharge sheet of a locked chapter (action 200182): the coin shop, the balance
 * (coins and gift coins), why the chapter can't be read (balanceNotEnough, lockNeedCoins) and
 * the user's group for the reports.
 */
public class Response_200182 {
    public Response_20002_NewShopScreen newShopScreen;
    public int money;
    public int giftMoney;
    public String balanceNotEnough;
    public String lockNeedCoins;
    public int userGroup;
}
