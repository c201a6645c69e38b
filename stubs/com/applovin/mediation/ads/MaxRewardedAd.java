// Stand-in for AppLovin MAX's rewarded ad. One instance per ad unit, as in the real SDK. Its ad network can't be
// reached here, so every load fills, after this unit's fill delay, with the revenue its bid holds (both 0 unless a
// test sets them).
// Each result comes on the main thread in the real SDK's order: loaded; on show displayed, revenue paid,
// rewarded and hidden, or display failed when no ad is ready.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {
    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private final Map<String, String> extraParameters = new HashMap<>();
    private MaxRewardedAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd loaded;
    /** What the stand-in's network bids for this unit, in dollars per impression. */
    public double bidRevenue;
    /** How long the stand-in's network takes to fill this unit, in milliseconds. */
    public long fillDelayMillis;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId) {
        MaxRewardedAd ad = instances.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId);
            instances.put(adUnitId, ad);
        }
        return ad;
    }

    /**
     * The parameters are kept but never read, so none of them changes loading or showing as some
     * can in the SDK.
     */
    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public boolean isReady() {
        return loaded != null;
    }

    public void loadAd() {
        final MaxAd ad = new Ad(adUnitId, bidRevenue);
        main.postDelayed(() -> {
            loaded = ad;
            if (listener != null) {
                listener.onAdLoaded(ad);
            }
        }, fillDelayMillis);
    }

    public void showAd(Activity activity) {
        final MaxAd ad = loaded;
        loaded = null;
        main.post(() -> {
            if (listener == null) {
                return;
            }
            if (ad == null || activity == null || activity.isFinishing()) {
                listener.onAdDisplayFailed(ad != null ? ad : new Ad(adUnitId, 0), new Error(-24, "Ad not ready to be shown"));
                return;
            }
            listener.onAdDisplayed(ad);
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(ad);
            }
            listener.onUserRewarded(ad, new Reward());
            listener.onAdHidden(ad);
        });
    }

    private static final class Ad implements MaxAd {
        private final String adUnitId;
        private final double revenue;

        Ad(String adUnitId, double revenue) {
            this.adUnitId = adUnitId;
            this.revenue = revenue;
        }

        public double getRevenue() {
            return revenue;
        }

        /**
         * Always "estimated" here; the SDK can also report exact or publisher-defined precision.
         */
        public String getRevenuePrecision() {
            return "estimated";
        }

        /**
         * Always AppLovin here; the SDK names the network that won the ad.
         */
        public String getNetworkName() {
            return "AppLovin";
        }

        public MaxAdFormat getFormat() {
            return MaxAdFormat.REWARDED;
        }

        public String getAdUnitId() {
            return adUnitId;
        }
    }

    private static final class Error implements MaxError {
        private final int code;
        private final String message;

        Error(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public String getMediatedNetworkErrorMessage() {
            return "";
        }
    }

    /**
     * Amount 1 and an empty label always here; the SDK gives those set for the ad unit.
     */
    private static final class Reward implements MaxReward {
        public String getLabel() {
            return "";
        }

        public int getAmount() {
            return 1;
        }
    }
}
