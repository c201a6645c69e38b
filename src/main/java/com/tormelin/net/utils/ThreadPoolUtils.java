/*
 * Returns ThreadHelper's one cached pool, so work submitted here shares threads with
 * ThreadHelper.execute and Utils.runAsync.
 */
package com.tormelin.net.utils;

import com.tormelin.frame.ThreadHelper;

import java.util.concurrent.Executor;

/**
 * Another name of ThreadHelper's worker pool.
 */
public final class ThreadPoolUtils {
    private ThreadPoolUtils() {
    }

    public static Executor getExecutor() {
        return ThreadHelper.getExecutor();
    }
}
