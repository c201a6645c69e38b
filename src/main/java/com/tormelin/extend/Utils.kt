/*
 * Sends a Runnable to ThreadHelper's shared cached pool, so it runs off the caller's thread.
 */
package com.tormelin.extend

import com.tormelin.frame.ThreadHelper

/**
 * Runs work on ThreadHelper's worker pool.
 */
object Utils {
    fun runAsync(task: Runnable) {
        ThreadHelper.execute(task)
    }
}
