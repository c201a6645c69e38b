/*
 * Defers building a log line's text until getMessage is called.
 */
package com.tormelin.advertise;

/**
 * Builds a log line only when it is written.
 */
public interface LogMessageSupplier {
    String getMessage();
}
