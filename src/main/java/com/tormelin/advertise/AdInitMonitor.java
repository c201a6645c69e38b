/*
 * Adds two init hooks to the interceptor checks: a report of an SDK's init with its duration in
 * milliseconds, and a per-SDK question whether to hold that init back.
 */
package com.tormelin.advertise;

/**
 * An interceptor that also takes over the report of SDK inits and may hold an SDK's init back.
 */
public interface AdInitMonitor extends AdInterceptor {
    /**
     * True when the report is taken, so the default analytics event is not sent.
     */
    boolean onApiInitCompleted(AdSdkType sdkType, long durationMs);

    boolean shouldDeferInitOnLoadService(AdvertiseApi api);
}
