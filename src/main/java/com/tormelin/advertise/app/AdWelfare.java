/*
 * Requests a welfare reward ad for a web page's scene: it finds an open activity, puts the scene
 * id into the setting bundle, and loads the app's welfare unit as a cache-backed rewarded MAX
 * request with a do-nothing listener.
 */
package com.tormelin.advertise.app;

import android.app.Activity;
import android.os.Bundle;

import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdType;
import com.tormelin.advertise.AdvertiseHelper;
import com.tormelin.advertise.RewardAdvertiseImpl;
import com.tormelin.advertise.RewardVideoAdvertiseAdapter;
import com.tormelin.common.ActivityStack;
import com.tormelin.reader.R;

import java.util.Collections;

/**
 * A welfare (reward) ad that a web page asks for: loaded through the reward-ad parts on the app's
 * newest screen, with the page's scene id in the ad's setting.
 */
public final class AdWelfare {
    public static final String SCENE_ID = "scene_id";

    private AdWelfare() {
    }

    public static void show(int sceneId) {
        // With no activity open, the request is dropped without notice.
        Activity activity = ActivityStack.getInstance().findActivity(Activity.class);
        if (activity == null) {
            return;
        }
        Bundle setting = new Bundle();
        setting.putInt(SCENE_ID, sceneId);
        // supportCache is true, so, as AdRequest's comment says, a result that comes late is kept
        // for the next show.
        AdvertiseHelper.AdRequest request = new AdvertiseHelper.AdRequest(activity.getString(R.string.welfare_ad_unit),
                AdSdkType.MAX, AdType.REWARDED_VIDEO, true);
        new RewardAdvertiseImpl(activity).loadAdvertise(activity, Collections.singletonList(request), setting,
                new RewardVideoAdvertiseAdapter(), null);
    }
}
