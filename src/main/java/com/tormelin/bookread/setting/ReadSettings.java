package com.tormelin.bookread.setting;

/**
 * The reader's settings.
 */
public class ReadSettings {
    private static final ReadSettings instance = new ReadSettings();
    private boolean dayMode = true;

    public static ReadSettings getInstance() {
        return instance;
    }

    public boolean isDayMode() {
        return dayMode;
    }
}
