/*
 * Wires the coin shop panel to a recharge sheet through a private relay that the panel holds as
 * its listener; setListener only swaps the relay's target. Every purchase click runs through pay.
 * Pay tells the sheet onRechargeStart, runs the payment, then watches the host activity's
 * lifecycle so that a pause followed by a resume ends it with onRechargeEnd. Exposure lists and
 * the dismiss are forwarded under a null check, while countdown, refresh and pay-result calls are
 * dropped. Until setListener is called, clicks start nothing.
 */
package com.tormelin.bookread.text.readfile;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.tormelin.ViewUtils;
import com.tormelin.analytics.AnalyticsConfig;
import com.tormelin.beandata.CardInfo;
import com.tormelin.beandata.response.ChargeBonus;
import com.tormelin.beandata.response.ChargeItem_3707;
import com.tormelin.beandata.response.StoreSvipDto;
import com.tormelin.beandata.response.ThirdPayInfo;

import java.util.ArrayList;

/**
 * The coin shop of the recharge sheet (CoinPackPanel, without the link to the sheet itself). It
 * tells its sheet (RechargeSubPanel.Listener) what is shown and chosen, and frames each payment:
 * onRechargeStart before the sheet pays, onRechargeEnd once the pay screen has closed over the
 * sheet's screen (that screen resumed).
 */
public class CoinPackViewHolder extends CoinPackPanel {
    public CoinPackViewHolder(ViewStub viewStub, boolean active) {
        // The relay starts with no target, and the casts in setListener and onExposed rely on this
        // Relay still being the listener.
        super(viewStub, new Relay());
        setActive(active);
    }

    /**
     * A payment already under way keeps reporting to the sheet captured in pay, not to one set
     * later.
     */
    public void setListener(RechargeSubPanel.Listener listener) {
        ((Relay) this.listener).target = listener;
    }

    /**
     * The offers' countdowns run from their bind (their gift strips and the event block count
     * down to their end times), so nothing is left to start.
     */
    public void startCountdown() {
    }

    @Override
    protected void onInflated(View view) {
        super.onInflated(view);
        // Hidden after the base inflate, so whatever visibility the base chose is overridden; the
        // matching onMoreClick does nothing.
        binding.moreCharge.setVisibility(View.GONE);
    }

    @Override
    public void onExposed() {
        super.onExposed();
        // The base exposure runs first; the sheet is told only when a target is set.
        RechargeSubPanel.Listener target = ((Relay) listener).target;
        if (target != null) {
            target.onPackExposure();
        }
    }

    /**
     * The shop's calls as the sheet hears them.
     */
    private static final class Relay implements CoinPackCallbacks.Listener {
        RechargeSubPanel.Listener target;

        /**
         * Without a target or a lifecycle-owning activity, the payment is not run at all and no
         * start is sent.
         */
        private void pay(View view, Runnable payment) {
            Activity activity = ViewUtils.getActivity(view);
            if (target == null || !(activity instanceof LifecycleOwner)) {
                return;
            }
            final RechargeSubPanel.Listener sheet = target;
            // Start is sent before the payment runs, so the sheet hears it before any pay screen
            // opens.
            sheet.onRechargeStart();
            payment.run();
            ((LifecycleOwner) activity).getLifecycle().addObserver(new LifecycleEventObserver() {
                // addObserver replays events up to the current state, so a resumed activity sends
                // ON_RESUME at once; this flag makes only a resume after a pause count as the
                // return from the pay screen.
                private boolean left;

                @Override
                public void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_PAUSE) {
                        left = true;
                    } else if (event == Lifecycle.Event.ON_RESUME && left) {
                        owner.getLifecycle().removeObserver(this);
                        sheet.onRechargeEnd();
                    } else if (event == Lifecycle.Event.ON_DESTROY) {
                        owner.getLifecycle().removeObserver(this);
                    }
                }
            });
        }

        @Override
        public void onSvipClick(View view, StoreSvipDto item, ThirdPayInfo thirdPayInfo, String paySource) {
            pay(view, () -> target.onSvipClick(view, item, thirdPayInfo, paySource));
        }

        @Override
        public void onCardClick(View view, CardInfo item, ThirdPayInfo thirdPayInfo, String paySource) {
            // Cards are paid here directly, tagged as a half-screen recharge, rather than passed
            // to the sheet, but they are still inside the start and end frame.
            pay(view, () -> RechargeHelper.payCard(ViewUtils.getActivity(view), item, thirdPayInfo, paySource, AnalyticsConfig.HALF_SCREEN_RECHARGE));
        }

        @Override
        public void onBonusClick(View view, ChargeBonus item, ThirdPayInfo thirdPayInfo, String paySource) {
            pay(view, () -> target.onBonusClick(view, item, thirdPayInfo, paySource));
        }

        @Override
        public void onChargeItemClick(View view, ChargeItem_3707 item, ThirdPayInfo thirdPayInfo, String paySource) {
            pay(view, () -> target.onChargeItemClick(view, item, thirdPayInfo, paySource));
        }

        @Override
        public void onSvipHolderClick(SvipCardHolder holder, ThirdPayInfo thirdPayInfo, String paySource) {
            // Goes through onSvipClick so the holder's item is framed like a direct svip click.
            onSvipClick(holder.getItemView(), holder.getSvipItem(), thirdPayInfo, paySource);
        }

        @Override
        public void onMoreClick(View view) {
        }

        /**
         * Closing the shop cancels the sheet.
         */
        @Override
        public void onDismiss() {
            if (target != null) {
                target.onCancel();
            }
        }

        @Override
        public void onRefreshRequired() {
        }

        @Override
        public void onPayResult(boolean paid) {
        }

        @Override
        public void trackSvipItems(ArrayList<String> sensorsData) {
            if (target != null) {
                target.onSvipExposure(sensorsData);
            }
        }

        /**
         * Bonus lists reach the sheet as card exposure.
         */
        @Override
        public void trackBonusItems(ArrayList<String> sensorsData) {
            if (target != null) {
                target.onCardExposure(sensorsData);
            }
        }

        @Override
        public void trackChargeItems(ArrayList<String> sensorsData) {
            if (target != null) {
                target.onItemsExposure(sensorsData);
            }
        }

        @Override
        public void onTimeUpdate(long remainTime) {
        }

        @Override
        public void onTimeFinish(long remainTime) {
        }

        @Override
        public void onRechargeExpose(View contentView, String rechargeSensorsData, int leftTime, String elementId) {
            if (target != null) {
                target.onSensorsExposure(contentView, rechargeSensorsData, leftTime, elementId);
            }
        }
    }
}
