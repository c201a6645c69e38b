/*
 * Holds one public static hash that any code may change, and the key it is sent under.
 */
package com.tormelin.advertise.app;

/**
 * The hash of the web page's activity that ad actions are counted for (0: none), and the key the
 * web process sends it under.
 */
public final class AdHashHolder {
    public static final String KEY = "ad_hash";
    public static int actHash;

    private AdHashHolder() {
    }
}
