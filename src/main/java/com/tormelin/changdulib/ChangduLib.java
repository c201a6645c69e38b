/*
 * Singleton with two public volatile flags that any thread may write directly; the getters only
 * read them.
 */
package com.tormelin.changdulib;

/**
 * The user's ad state: ads bought off (ad-free) or closed in the settings.
 */
public final class ChangduLib {
    private static final ChangduLib instance = new ChangduLib();
    /**
     * Both flags are false until something sets them.
     */
    public volatile boolean adFree;
    public volatile boolean adClosed;

    private ChangduLib() {
    }

    public static ChangduLib getInstance() {
        return instance;
    }

    public boolean isAdFree() {
        return adFree;
    }

    public boolean isAdClosed() {
        return adClosed;
    }
}
