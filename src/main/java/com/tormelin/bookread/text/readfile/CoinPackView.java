/*
 * Adapts the coin shop's callbacks to a listener shaped for the older pay panel. Implementers
 * write only the abstract methods, and the default methods turn each shop call into one of them.
 * Clicks, exposure reports and countdown ticks pass straight through, and a svip holder click is
 * first unpacked into its view and item.
 */
package com.tormelin.bookread.text.readfile;

import android.view.View;

import com.tormelin.beandata.response.ChargeBonus;
import com.tormelin.beandata.response.ThirdPayInfo;

import java.util.ArrayList;

/**
 * The coin shop as the older pay panel (PayInfoView) hears it: CoinPackPanel under its
 * CoinPackPart name. Its listener names the shop's calls differently; these defaults pass them on.
 */
public final class CoinPackView {
    /**
     * Only a holder for the nested interface; it is never instantiated.
     */
    private CoinPackView() {
    }

    public interface CoinPackListener extends CoinPackCallbacks.Listener, BaseContentView.PartListener {
        void onStartTime(long start);

        void onEndTime(long end);

        void onPositionsShown(ArrayList<String> positions);

        void onPositionsClicked(ArrayList<String> positions);

        void onPositionsChanged(ArrayList<String> positions);

        void onPayItemClick(PayItem payItem, ThirdPayInfo thirdPayInfo, String paySource);

        void onChargeBonusClick(View view, ChargeBonus item, ThirdPayInfo thirdPayInfo, String paySource);

        void onExposure(View contentView, String rechargeSensorsData, int leftTime, String elementId);

        /**
         * A bonus click keeps all its arguments and arrives as onChargeBonusClick.
         */
        @Override
        default void onBonusClick(View view, ChargeBonus item, ThirdPayInfo thirdPayInfo, String paySource) {
            onChargeBonusClick(view, item, thirdPayInfo, paySource);
        }

        @Override
        default void onRefreshRequired() {
            onContentChanged();
        }

        /**
         * Empty, so the paid flag never reaches implementers of this interface.
         */
        @Override
        default void onPayResult(boolean paid) {
        }

        /**
         * All three track calls feed onPositionsShown, so an implementer cannot tell svip, bonus
         * and charge lists apart.
         */
        @Override
        default void trackSvipItems(ArrayList<String> sensorsData) {
            onPositionsShown(sensorsData);
        }

        @Override
        default void trackBonusItems(ArrayList<String> sensorsData) {
            onPositionsShown(sensorsData);
        }

        @Override
        default void trackChargeItems(ArrayList<String> sensorsData) {
            onPositionsShown(sensorsData);
        }

        @Override
        default void onSvipHolderClick(SvipCardHolder holder, ThirdPayInfo thirdPayInfo, String paySource) {
            onSvipClick(holder.getItemView(), holder.getSvipItem(), thirdPayInfo, paySource);
        }

        /**
         * Both countdown calls pass the remaining time, which arrives as the start or end
         * argument.
         */
        @Override
        default void onTimeUpdate(long remainTime) {
            onStartTime(remainTime);
        }

        @Override
        default void onTimeFinish(long remainTime) {
            onEndTime(remainTime);
        }

        @Override
        default void onRechargeExpose(View contentView, String rechargeSensorsData, int leftTime, String elementId) {
            onExposure(contentView, rechargeSensorsData, leftTime, elementId);
        }
    }
}
