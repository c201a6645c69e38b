/*
 * A process-wide ad switch kept in one volatile flag, so every thread reads the latest value;
 * onDownGrade clears it and nothing here sets it back.
 */
package com.cd.ads;

/**
 * The app-wide ad switch: on until the ad SDKs are downgraded.
 */
public class AdsController {
    public static final AdsController instance = new AdsController();
    public volatile boolean adEnabled = true;

    public boolean isAdEnabled() {
        return adEnabled;
    }

    public void onDownGrade() {
        adEnabled = false;
    }
}
