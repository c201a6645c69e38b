/*
 * Static default bodies for listener methods, taking the listener as an argument. The card default
 * hands the click to handleCardClick, whose interface default is empty, so a listener that
 * overrides neither lets card clicks pass with no effect. The timer defaults do nothing.
 */
package com.tormelin.bookread.text.readfile;

import android.view.View;

import com.tormelin.beandata.CardInfo;
import com.tormelin.beandata.response.ThirdPayInfo;

/**
 * The coin shop listener's default behaviour: a card click pays for the card (handleCardClick);
 * the countdown's times are not used.
 */
public final class CoinPackDefaults {
    private CoinPackDefaults() {
    }

    public static void onCardClick(CoinPackCallbacks.Listener listener, View view, CardInfo item, ThirdPayInfo thirdPayInfo, String paySource) {
        listener.handleCardClick(view, item, thirdPayInfo, paySource);
    }

    public static void onTimeUpdate(CoinPackCallbacks.Listener listener, long remainTime) {
    }

    public static void onTimeFinish(CoinPackCallbacks.Listener listener, long remainTime) {
    }
}
