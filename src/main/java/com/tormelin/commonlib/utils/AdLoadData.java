/*
 * A single shared instance whose isDebug only reports ThreadHelper.DEBUG, so it changes only where
 * that flag is set.
 */
package com.tormelin.commonlib.utils;

import com.tormelin.frame.ThreadHelper;

/**
 * The app's ad and pay loading state; isDebug (the app's debug switch) turns on their debug log lines.
 */
public final class AdLoadData {
    private static final AdLoadData instance = new AdLoadData();

    private AdLoadData() {
    }

    public static AdLoadData getInstance() {
        return instance;
    }

    public boolean isDebug() {
        return ThreadHelper.DEBUG;
    }
}
