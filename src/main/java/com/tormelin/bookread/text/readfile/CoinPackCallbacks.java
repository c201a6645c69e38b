/*
 * Declares the one listener the coin shop reports to. It covers clicks on each offer kind with pay
 * info and a source tag, exposure and tracking data, countdown ticks, and refresh, dismiss and pay
 * results. Only handleCardClick has a body, an empty one, so an implementation supplies the rest.
 */
package com.tormelin.bookread.text.readfile;

import android.view.View;

import com.tormelin.beandata.CardInfo;
import com.tormelin.beandata.response.ChargeBonus;
import com.tormelin.beandata.response.ChargeItem_3707;
import com.tormelin.beandata.response.StoreSvipDto;
import com.tormelin.beandata.response.ThirdPayInfo;

import java.util.ArrayList;

/**
 * What the coin shop (CoinPackPanel) tells its pay panel.
 */
public final class CoinPackCallbacks {
    private CoinPackCallbacks() {
    }

    public interface Listener {
        void onSvipClick(View view, StoreSvipDto item, ThirdPayInfo thirdPayInfo, String paySource);

        void onCardClick(View view, CardInfo item, ThirdPayInfo thirdPayInfo, String paySource);

        /**
         * Pays for a card: CoinPackDefaults.onCardClick comes here.
         */
        default void handleCardClick(View view, CardInfo item, ThirdPayInfo thirdPayInfo, String paySource) {
        }

        void onBonusClick(View view, ChargeBonus item, ThirdPayInfo thirdPayInfo, String paySource);

        void onChargeItemClick(View view, ChargeItem_3707 item, ThirdPayInfo thirdPayInfo, String paySource);

        void onMoreClick(View view);

        void onDismiss();

        void onRefreshRequired();

        void onPayResult(boolean paid);

        void trackSvipItems(ArrayList<String> sensorsData);

        void trackBonusItems(ArrayList<String> sensorsData);

        void trackChargeItems(ArrayList<String> sensorsData);

        void onSvipHolderClick(SvipCardHolder holder, ThirdPayInfo thirdPayInfo, String paySource);

        void onTimeUpdate(long remainTime);

        void onTimeFinish(long remainTime);

        /**
         * elementId names the offer kind: CoinPackPanel sends svip, card or coin_bundle, and
         * leftTime carries 0 or a bundle's track index.
         */
        void onRechargeExpose(View contentView, String rechargeSensorsData, int leftTime, String elementId);
    }
}
