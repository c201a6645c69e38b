/*
 * Abstract base of a locked chapter's pay fields, extended by Action_20018_Response; it only holds
 * fields and has no behaviour.
 */
package com.tormelin.beandata.response;

/**
 * What a locked chapter's pay panel shows: the balance (money, giftMoney), the price message
 * (the price in [ ], originalCoins struck through) and the offers around it.
 */
public abstract class ChapterPayData {
    public Response_20002_AmountNotEnough forAmountNotEnough;
    public AdmobAdDto20018 admobAdNew;
    public SpeedDescriptionInfo speedDescriptionNew;
    public String speedDescription;
    public WholeBookBuy wholeBookBuyInfo;
    public int money;
    public int giftMoney;
    public String message;
    public String originalCoins;
    /**
     * Kept as the int it was sent as; the class does not turn it into a boolean.
     */
    public int isShowAutoBuyNext;
    public ChapterExclusivelyGiftResponse chapterExclusivelyGiftResponse;
    public int messageStyle;
    public int status;
}
