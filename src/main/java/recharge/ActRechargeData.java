/*
 * Plain mutable holders with public fields and no logic. Object fields stay null and the longs
 * stay 0 until something assigns them.
 */
package recharge;

import com.tormelin.pay.shop.PayCoinBundleData;

import java.util.List;

/**
 * A limited-time recharge event of the coin shop: its title, its coin bundles (group.mixingArea)
 * and when it ends.
 */
public class ActRechargeData {
    public String title;
    public Group group;
    public CountdownInfo countdownInfo;

    public static class Group {
        /**
         * The element type is the coin shop's PayCoinBundleData; the list is neither copied nor
         * checked here.
         */
        public List<PayCoinBundleData> mixingArea;
    }

    /**
     * leftTime: the seconds left when the server sent it; endTime: when it ends (epoch
     * milliseconds, 0 until the copy is stamped).
     */
    public static class CountdownInfo {
        public long leftTime;
        public long endTime;
    }
}
