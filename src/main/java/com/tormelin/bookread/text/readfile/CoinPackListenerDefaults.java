/*
 * Static default bodies for the CoinPackView listener; only the card click has one, and the rest
 * are empty.
 */
package com.tormelin.bookread.text.readfile;

import android.view.View;

import com.tormelin.analytics.AnalyticsConfig;
import com.tormelin.beandata.CardInfo;
import com.tormelin.beandata.response.ThirdPayInfo;
import com.tormelin.ViewUtils;

/**
 * The older pay panel's coin shop listener, default behaviour: a card or pay item click starts
 * its purchase; the countdown's times are not used.
 */
public final class CoinPackListenerDefaults {
    private CoinPackListenerDefaults() {
    }

    public static void onCardClick(CoinPackView.CoinPackListener listener, View view, CardInfo item, ThirdPayInfo thirdPayInfo, String paySource) {
        // The listener argument isn't used: the activity is found from the clicked view, and
        // RechargeHelper pays for the card, tagged as bought from the read page.
        RechargeHelper.payCard(ViewUtils.getActivity(view), item, thirdPayInfo, paySource, AnalyticsConfig.READ_PAGE);
    }

    public static void onPayItemClick(CoinPackView.CoinPackListener listener, PayItem item, ThirdPayInfo thirdPayInfo, String paySource) {
    }

    public static void onStartTime(CoinPackView.CoinPackListener listener, long start) {
    }

    public static void onEndTime(CoinPackView.CoinPackListener listener, long end) {
    }
}
