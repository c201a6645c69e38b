/*
 * Any value that is not AdvertiseFactory's group type is ignored.
 */
package com.tormelin.advertise;

import java.util.ArrayList;

/**
 * Ends a group of SDKs: each is destroyed (a failure does not stop the others) and the group is
 * emptied.
 */
public final class AdLifecycleManager {
    private AdLifecycleManager() {
    }

    public static void release(AdvertiseApi group) {
        if (!(group instanceof AdvertiseFactory.AdvertiseGroupImpl)) {
            return;
        }
        ArrayList<AdvertiseApi> apis = ((AdvertiseFactory.AdvertiseGroupImpl) group).getApis();
        for (AdvertiseApi api : apis) {
            // Catching Throwable for each SDK keeps one failing destroy from stopping the rest,
            // and each failure is logged.
            try {
                api.destroy();
            } catch (Throwable e) {
                AdLogger.e("ADVERTISE_LOG", "destroy " + api, e);
            }
        }
        // The list is cleared after the loop, so it is not changed while it is being iterated.
        apis.clear();
    }
}
