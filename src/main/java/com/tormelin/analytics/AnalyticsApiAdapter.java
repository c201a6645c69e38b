/*
 * Every call is an empty body and getSdkType reports NONE, so a subclass compiles with no
 * overrides and stays silent for every call it leaves out.
 */
package com.tormelin.analytics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tormelin.advertise.AdSdkType;

import java.util.Map;

/**
 * An AnalyticsApi that does nothing: a provider overrides the calls its SDK takes.
 */
public abstract class AnalyticsApiAdapter implements AnalyticsApi {
    @Override
    public void init(Context context) {
    }

    @Override
    public void logEvent(String event) {
    }

    @Override
    public void logEvent(String key, String value) {
    }

    @Override
    public void logEvent(Context context, String event, Map<String, String> params) {
    }

    @Override
    public void onEvent(Context context, String event, Bundle bundle) {
    }

    @Override
    public AdSdkType getSdkType() {
        return AdSdkType.NONE;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    /**
     * Left empty, the listener is never called for a provider that doesn't override this.
     */
    @Override
    public void requestInstallRefer(LinkListener listener) {
    }

    @Override
    public void handleAppLink(Context context, LinkListener listener) {
    }
}
