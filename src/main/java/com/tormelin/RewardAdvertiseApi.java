/*
 * The single entry point takes an event name and its Bundle of parameters.
 */
package com.tormelin;

import android.os.Bundle;

/**
 * The reward-ad module as the app sees it; its events go on to analytics.
 */
public interface RewardAdvertiseApi {
    void onEvent(String event, Bundle bundle);
}
