/*
 * Shows a reward ad on its own screen: start parks the ad and listener in static fields and
 * launches this screen without animation; onCreate takes them out, clears the fields and shows the
 * ad through a listener wrapper. The wrapper lowers the playing-until-reward flag on reward and
 * finishes the screen on close or error, each time before passing the event on to the caller's
 * listener.
 */
package com.tormelin.advertise;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * A see-through screen over the caller's activity that the reward ad is shown on. Its close or
 * show error finishes it and ends the reward-ad show state.
 */
public class AdvertiseAttachActivity extends Activity {
    private static LoadedAd pendingAd;
    private static RewardVideoAdvertiseListener pendingListener;

    public static void start(Activity activity, LoadedAd ad, Bundle setting, RewardVideoAdvertiseListener listener) {
        pendingAd = ad;
        pendingListener = listener;
        activity.startActivity(new Intent(activity, AdvertiseAttachActivity.class));
        activity.overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Takes the parked pair and clears it, so a screen recreated later finds no ad and
        // finishes at once.
        LoadedAd ad = pendingAd;
        RewardVideoAdvertiseListener listener = pendingListener;
        pendingAd = null;
        pendingListener = null;
        if (ad == null) {
            finishShow();
            return;
        }
        // Raised before show so the flag is up for the whole playback; only a reward, a close or
        // an error lowers it again.
        RewardAdvertiseHelper.isRewardAdPlayingUntilReward = true;
        ad.show(this, new RewardVideoAdvertiseAdapter(listener) {
            @Override
            public void onAdReward(AdEvent adEvent) {
                RewardAdvertiseHelper.isRewardAdPlayingUntilReward = false;
                super.onAdReward(adEvent);
            }

            @Override
            public void onAdClose(AdEvent adEvent) {
                finishShow();
                super.onAdClose(adEvent);
            }

            @Override
            public void onAdError(AdError adError) {
                finishShow();
                super.onAdError(adError);
            }
        });
    }

    private void finishShow() {
        RewardAdvertiseHelper.setIsRewardAdShow(false);
        RewardAdvertiseHelper.isRewardAdPlayingUntilReward = false;
        finish();
        overridePendingTransition(0, 0);
    }
}
