/*
 * Holds the coin shop's offers. updateLocalCacheTime must run once the answer arrives, because it
 * turns the event's relative countdown into the absolute endTime that later readers rely on.
 */
package com.tormelin.beandata.response;

import com.tormelin.beandata.CardInfo;
import com.tormelin.pay.shop.PayCoinBundleData;

import java.util.List;

import recharge.ActRechargeData;

/**
 * The coin shop shown when the coins are not enough: its SVIP and card offers, how much of the
 * page it takes (minHeightType 1, 2, 3: half the page and more), the button to the recharge
 * page, its coin bundles and its limited-time recharge event.
 */
public class Response_20002_NewShopScreen {
    public StoreSvipDto svipItem;
    public CardInfo cardItem;
    public int minHeightType;
    public NoDataBtn noDataBtn;
    public List<PayCoinBundleData> coinBundles;
    public ActRechargeData actRecharge;
    public long localCacheTime;

    /**
     * Stamps this copy with the time it came (localCacheTime): its event's countdown, sent as the
     * seconds left, ends that long from then.
     */
    public void updateLocalCacheTime() {
        localCacheTime = System.currentTimeMillis();
        // Both levels are checked because the event and its countdown are optional; without them
        // only the stamp changes.
        if (actRecharge != null && actRecharge.countdownInfo != null) {
            // leftTime in seconds times 1000 gives milliseconds: leftTime 90 stamped at 1,000,000
            // gives endTime 1,090,000. Calling this again later recomputes endTime from the new
            // stamp.
            actRecharge.countdownInfo.endTime = localCacheTime + actRecharge.countdownInfo.leftTime * 1000;
        }
    }

    public static class NoDataBtn {
        public String title;
        public String link;
    }
}
