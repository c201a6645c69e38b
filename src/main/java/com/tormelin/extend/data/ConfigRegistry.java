/*
 * Holds one process-wide ConfigProvider that merges several providers into a single view.
 * setProviders wraps the given providers in an anonymous composite, and each method combines their
 * answers by its own rule: a veto, the first usable answer, any true, or a fan-out to all.
 * getProvider returns the composite last built, and null until setProviders has been called once.
 */
package com.tormelin.extend.data;

import android.text.TextUtils;

public class ConfigRegistry {
    static ConfigProvider provider;

    public static ConfigProvider getProvider() {
        return provider;
    }

    /**
     * Replaces the previous composite on every call; providers are asked in argument order, so
     * earlier ones take precedence for the timeout and for values.
     */
    public static void setProviders(final ConfigProvider... providers) {
        provider = new ConfigProvider() {
            @Override
            public boolean isAllowed() {
                for (ConfigProvider provider : providers) {
                    // A single refusal wins; with no providers the result is true.
                    if (!provider.isAllowed()) {
                        return false;
                    }
                }
                return true;
            }

            @Override
            public long getTimeout() {
                for (ConfigProvider provider : providers) {
                    long t = provider.getTimeout();
                    // Zero and negative timeouts count as unset and are skipped; -1 means no
                    // provider set one.
                    if (t > 0) {
                        return t;
                    }
                }
                return -1;
            }

            @Override
            public void logError(String msg, Throwable tr) {
                for (ConfigProvider provider : providers) {
                    // Null entries are skipped, and every other provider receives the same message
                    // and error.
                    if (provider != null) {
                        provider.logError(msg, tr);
                    }
                }
            }

            @Override
            public String getValue(String key) {
                for (ConfigProvider provider : providers) {
                    String text = provider.getValue(key);
                    // Null and empty strings both fall through; if no provider has text, the key
                    // itself is returned, so getValue("title") gives "title".
                    if (!TextUtils.isEmpty(text)) {
                        return text;
                    }
                }
                return key;
            }

            @Override
            public boolean isEnabled() {
                boolean result = false;
                for (ConfigProvider provider : providers) {
                    if (provider.isEnabled()) {
                        result = true;
                        break;
                    }
                }
                return result;
            }

            @Override
            public boolean isTesting() {
                boolean result = false;
                for (ConfigProvider provider : providers) {
                    if (provider.isTesting()) {
                        result = true;
                        break;
                    }
                }
                return result;
            }

            @Override
            public String findValue(String key) {
                for (ConfigProvider provider : providers) {
                    if (provider != null) {
                        String match = provider.findValue(key);
                        if (match != null) {
                            return match;
                        }
                    }
                }
                return null;
            }
        };
    }
}
