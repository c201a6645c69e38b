/*
 * Static-only forwarder; its single method passes the throwable straight on.
 */
package com.tormelin.changdulib;

/**
 * Another name of ErrorLogger.log.
 */
public final class ExceptionLogger {
    private ExceptionLogger() {
    }

    public static void log(Throwable t) {
        ErrorLogger.log(t);
    }
}
