/*
 * Serves only to hold the Listener interface, and its private constructor keeps it from being
 * instantiated. The listener extends RechargePanel.Listener with one click callback per offer
 * type, each carrying the clicked view, the chosen pay way and the pay source. It also adds the
 * exposure callbacks.
 */
package com.tormelin.bookread.text.readfile;

import android.view.View;

import com.tormelin.beandata.response.ChargeBonus;
import com.tormelin.beandata.response.ChargeItem_3707;
import com.tormelin.beandata.response.StoreSvipDto;
import com.tormelin.beandata.response.ThirdPayInfo;
import com.tormelin.bookread.text.readfile.recharge.RechargePanel;

import java.util.ArrayList;

/**
 * What the recharge sheet's coin pack (CoinPackViewHolder) tells the sheet: the offers chosen
 * (to be paid), the offers shown, and the payment's start and end (RechargePanel.Listener).
 */
public final class RechargeSubPanel {
    private RechargeSubPanel() {
    }

    public interface Listener extends RechargePanel.Listener {
        void onSvipClick(View view, StoreSvipDto item, ThirdPayInfo thirdPayInfo, String paySource);

        void onChargeItemClick(View view, ChargeItem_3707 item, ThirdPayInfo thirdPayInfo, String paySource);

        void onBonusClick(View view, ChargeBonus item, ThirdPayInfo thirdPayInfo, String paySource);

        void onSvipExposure(ArrayList<String> value);

        void onItemsExposure(ArrayList<String> value);

        void onCardExposure(ArrayList<String> value);

        void onPackExposure();

        /**
         * Takes the shown content view, a tracking data string, a remaining time and an element
         * id, all for one exposure report.
         */
        void onSensorsExposure(View contentView, String sensorsData, int leftTime, String elementId);

        void onPositionClick(long position);
    }
}
