/*
 * Callback contract for an ad's lifecycle: start, preload, load, open, close, error codes and bid
 * results.
 */
package com.tormelin.advertise;

/**
 * Listener of ad state changes
 */
public interface AdStateListener {
    void onAdStart();

    void onAdLoaded();

    void onAdErrorCode(int error, String msg);

    void onAdClosed();

    void onAdOpened();

    void onAdPreload();

    void onAdBidResult(String name, String value, int ecpmLevel);
}
