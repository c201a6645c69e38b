/*
 * Lends the reward warehouse an activity: launch starts this screen, onCreate binds it and
 * finishes at once, and onDestroy unbinds it only if the warehouse still holds this very instance,
 * so a newer binding is kept.
 */
package com.tormelin.advertise;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * A see-through screen that lends the warehouse an activity for its preloads when none is bound;
 * it leaves at once and unbinds itself when it is gone.
 */
public class AdvertiseRewardLoadActivity extends Activity {
    public static void launch(Context context) {
        Intent intent = new Intent(context, AdvertiseRewardLoadActivity.class);
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RewardAdvertiseWareHouse.getInstance().bindActivity(this);
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        if (RewardAdvertiseWareHouse.getInstance().getActivity() == this) {
            RewardAdvertiseWareHouse.getInstance().clearActivity();
        }
        super.onDestroy();
    }
}
