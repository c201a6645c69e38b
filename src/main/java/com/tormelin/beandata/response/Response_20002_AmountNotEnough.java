/*
 * Plain holder of two texts and the NewShopScreen coin shop offered with them.
 */
package com.tormelin.beandata.response;

/**
 * What the server offers when the coins are not enough for the chapter.
 */
public class Response_20002_AmountNotEnough {
    public String separator;
    public String rechargeText;
    public Response_20002_NewShopScreen newShopScreen;
}
