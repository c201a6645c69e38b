/*
 * Tracks whether the first run after install is still pending, through an int flag in the
 * AppPreferences store. The flag reads 0 when it is absent, so isFirstInstall stays true until
 * onFirstInstall writes 1.
 */
package com.tormelin.commonlib.utils;

import com.tormelin.commonlib.AppPreferences;

/**
 * The app's install state: the first start after install, until onFirstInstall has marked it done.
 */
public final class AppConfig {
    private static final AppConfig instance = new AppConfig();
    private static final String FIRST_INSTALL_DONE = "first_install_done";

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return instance;
    }

    public boolean isFirstInstall() {
        return AppPreferences.getStore().getInt(FIRST_INSTALL_DONE, 0) == 0;
    }

    public void onFirstInstall() {
        AppPreferences.getStore().putInt(FIRST_INSTALL_DONE, 1);
    }
}
