/*
 * A process-wide volatile flag that any thread may set directly and read through isBlocked.
 */
package com.tormelin.frame;

/**
 * Set while the app is busy with work that background loads must wait for.
 */
public final class FrameState {
    public static volatile boolean blocked;

    private FrameState() {
    }

    public static boolean isBlocked() {
        return blocked;
    }
}
