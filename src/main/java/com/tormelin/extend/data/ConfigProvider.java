/*
 * Declares the configuration lookups, flags, timeout and error logging that ConfigRegistry
 * combines across providers.
 */
package com.tormelin.extend.data;

public interface ConfigProvider {
    boolean isAllowed();

    long getTimeout();

    void logError(String key, Throwable e);

    String getValue(String key);

    boolean isEnabled();

    boolean isTesting();

    String findValue(String key);
}
