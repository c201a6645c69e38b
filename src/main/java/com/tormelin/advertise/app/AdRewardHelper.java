/*
 * Turns an action link into a single rewarded MAX request sent through a new RewardAdvertiseImpl,
 * and reports rewards as the chapter_ad_reward event. watch returns as soon as the load is
 * started; the caller's listener is handed to loadAdvertise for the ad's events.
 */
package com.tormelin.advertise.app;

import android.app.Activity;
import android.os.Bundle;

import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdType;
import com.tormelin.advertise.AdvertiseHelper;
import com.tormelin.advertise.RewardAdvertiseImpl;
import com.tormelin.advertise.RewardVideoAdvertiseListener;
import com.tormelin.analytics.Analytics;
import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.commonlib.ndaction.NdAction;

import java.util.Collections;

/**
 * Reward ads that unlock chapters: plays the ad an action link names
 * (ndaction:requestadvertise?advertise=unit) through the reward-ad module, and reports rewards.
 */
public final class AdRewardHelper {
    public static final String REWARD_EVENT = "chapter_ad_reward";

    private AdRewardHelper() {
    }

    /**
     * Loads the rewarded MAX ad of the link's unit and shows it over the activity; false when the
     * link names no unit or the screen is gone.
     */
    public static boolean watch(Activity activity, String ndactionLink, RewardVideoAdvertiseListener listener) {
        NdAction.ActionUrl action = NdAction.ActionUrl.parse(ndactionLink);
        // A link that fails to parse, or has no advertise parameter, leaves unit null, so watch
        // returns false.
        String unit = action == null ? null : action.getParameter("advertise");
        if (unit == null || ActivityUtils.isFinishing(activity)) {
            return false;
        }
        // The request is not cache-backed, with an empty setting and a null config.
        new RewardAdvertiseImpl(activity).loadAdvertise(activity, Collections.singletonList(
                new AdvertiseHelper.AdRequest(unit, AdSdkType.MAX, AdType.REWARDED_VIDEO, false)), new Bundle(), listener, null);
        return true;
    }

    public static void onReward() {
        Analytics.trackEvent(REWARD_EVENT);
    }
}
