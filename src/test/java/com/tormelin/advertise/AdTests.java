/*
 * reset first drains the main looper. It then puts the ad module's static singletons and flags
 * back to one baseline, so each test starts alike. idle and idleFor run work posted to
 * Robolectric's main looper. load sets a unit's bid revenue, then requests a rewarded ad through
 * AdvertiseFactoryTransfer. It returns the ad that a Recorder captured. Tests call reset before
 * and after each test, because these fields are static and outlive a test.
 */
package com.tormelin.advertise;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.applovin.mediation.ads.MaxRewardedAd;
import com.cd.ads.AdsController;
import com.tormelin.changdulib.ChangduLib;
import com.tormelin.frame.FrameState;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared by the ad tests: a listener that writes down its calls, a reset of the ad module's static
 * state, and a real MAX ad loaded through AdvertiseFactory and the AppLovin stand-in.
 */
public final class AdTests {
    private AdTests() {
    }

    public static void reset() {
        // Draining first makes callbacks still posted by the previous test run before the state is
        // cleared, not after it.
        idle();
        RewardAdvertiseWareHouse house = RewardAdvertiseWareHouse.getInstance();
        house.clearAllCache();
        house.prepareQueue.clear();
        house.listener = null;
        house.loading = false;
        house.currentAd = null;
        house.clearActivity();
        house.setWarehouseListener(null);
        AdvertiseFactory.group = null;
        AdvertiseFactory.clearApis();
        AdvertiseFactory.setDownGrade(false);
        // With 99 the factory tests see a MAX api after initGroup; with 1 they see none.
        AdConfig.adConfigType = 99;
        AdsController.instance.adEnabled = true;
        ChangduLib.getInstance().adClosed = false;
        FrameState.blocked = false;
        AdConfig.requestTimeoutSeconds = 30;
        RewardAdvertiseHelper.setIsRewardAdShow(false);
        RewardAdvertiseHelper.isRewardAdPlayingUntilReward = false;
    }

    public static void idle() {
        // Runs every main-looper task due now without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        // Moves the looper clock forward by millis, running the delayed tasks that fall due on the
        // way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * A MAX rewarded-video request for the unit; cache is passed to AdRequest unchanged.
     */
    public static AdvertiseHelper.AdRequest request(String unit, boolean cache) {
        return new AdvertiseHelper.AdRequest(unit, AdSdkType.MAX, AdType.REWARDED_VIDEO, cache);
    }

    /**
     * A rewarded ad of the unit, worth revenue dollars, as MAX loads it for the app.
     */
    public static LoadedAd load(String unit, double revenue) {
        // Set on the unit's MaxRewardedAd before the request, so the load that follows sees this
        // revenue.
        MaxRewardedAd.getInstance(unit).bidRevenue = revenue;
        Recorder recorder = new Recorder();
        AdvertiseFactoryTransfer.requestWithCallback(RuntimeEnvironment.getApplication(), request(unit, false), new Bundle(), recorder);
        // Loading reports through main-thread callbacks, so they reach the recorder only after
        // this drain.
        idle();
        // Null when onAdLoad never ran, for example when the load failed.
        return recorder.loaded;
    }

    public static class Recorder implements RewardVideoAdvertiseListener {
        /**
         * Callback calls in order as text, for example "load unitA" then "loaded unitA", for
         * asserting order.
         */
        public final List<String> calls = new ArrayList<>();
        public LoadedAd loaded;
        /**
         * The last error reported; null when no error came.
         */
        public AdError error;

        public void onAdLoad(LoadedAd ad) {
            loaded = ad;
            calls.add("load " + ad.adUnitId);
        }

        public void onAdError(AdError e) {
            error = e;
            calls.add("error " + e.errorCode);
        }

        public void onAdLoaded(AdEvent e) {
            calls.add("loaded " + e.adUnitId);
        }

        public void onEvent(String event, Bundle bundle) {
            calls.add("event " + event);
        }

        public void onADClicked(AdEvent e) {
            calls.add("click");
        }

        public void onAdClose(AdEvent e) {
            calls.add("close");
        }

        public void onAdExposure(AdEvent e) {
            calls.add("exposure");
        }

        public void onPayEvent(AdEvent e) {
            calls.add("pay");
        }

        public void onAdReward(AdEvent e) {
            calls.add("reward");
        }
    }
}
