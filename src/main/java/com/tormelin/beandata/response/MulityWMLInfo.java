/*
 * Plain batch option; isEnable only returns the enable field as sent, and batchBuyStatus is kept
 * apart from it.
 */
package com.tormelin.beandata.response;

/**
 * A batch option: buy the next value chapters for price.
 */
public class MulityWMLInfo {
    public String title;
    public String price;
    public String chargeUrl;
    public String href;
    public int value;
    public int batchBuyStatus;
    public boolean enable;

    public boolean isEnable() {
        return enable;
    }
}
