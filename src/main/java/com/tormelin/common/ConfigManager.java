/*
 * Singleton holding one config object read through getWebConfig; every caller sees the same
 * instance.
 */
package com.tormelin.common;

import com.tormelin.beandata.response.Response_12041;

/**
 * The settings the server gives the app; null until it has given them.
 */
public final class ConfigManager {
    private static final ConfigManager instance = new ConfigManager();
    private Response_12041 webConfig;

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return instance;
    }

    public Response_12041 getWebConfig() {
        return webConfig;
    }
}
