/*
 * A Handler bound to the main looper whichever thread builds it; cancel drops pending posts of one
 * Runnable.
 */
package com.tormelin.frame.activity;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs posted tasks on the main thread.
 */
public class TaskHandler extends Handler {
    public TaskHandler() {
        super(Looper.getMainLooper());
    }

    public void cancel(Runnable task) {
        removeCallbacks(task);
    }
}
