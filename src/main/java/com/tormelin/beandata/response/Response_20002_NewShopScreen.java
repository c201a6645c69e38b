package com.tormelin.beandata.response;

import com.tormelin.beandata.CardInfo;

/**
 * The coin shop shown when the coins are not enough: its SVIP and card offers, how much of the
 * page it takes (minHeightType 1, 2, 3: half the page and more) and the button to the recharge
 * page.
 */
public class Response_20002_NewShopScreen {
    public StoreSvipDto svipItem;
    public CardInfo cardItem;
    public int minHeightType;
    public NoDataBtn noDataBtn;

    public static class NoDataBtn {
        public String title;
        public String link;
    }
}
