/*
 * Completion is reported with the SDK type, and events as a name plus a Bundle.
 */
package com.tormelin.advertise;

import android.os.Bundle;

/**
 * Told when an SDK has finished initialising, and of its events.
 */
public interface AdInitCallback {
    void onInitComplete(AdSdkType sdkType);

    void onEvent(String event, Bundle bundle);
}
