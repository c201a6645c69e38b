/*
 * Has a single method, so a lambda can be passed.
 */
package com.tormelin.analytics;

/**
 * Takes a link from an analytics SDK (AnalyticsApi.handleAppLink, requestInstallRefer).
 */
public interface LinkListener {
    void onLinkData(LinkData linkData);
}
