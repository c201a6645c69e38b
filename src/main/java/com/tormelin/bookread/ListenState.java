/*
 * Holds one process-wide flag that one screen sets and another reads; volatile makes a write
 * visible to readers on other threads.
 */
package com.tormelin.bookread;

/**
 * Set when the user asks to switch the reader to listening (the eye-rest screen's "listen").
 */
public final class ListenState {
    private static volatile boolean gotoListen;

    private ListenState() {
    }

    public static void setGotoListen(boolean value) {
        gotoListen = value;
    }

    public static boolean isGotoListen() {
        return gotoListen;
    }
}
