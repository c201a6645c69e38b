package com.appsflyer;

/**
 * Stand-in for AppsFlyer's SDK (see AppsFlyerLib; not in the served 6.13.0): the mediation of an ad
 * revenue.
 */
public enum MediationNetwork {
    CUSTOM_MEDIATION, APPLOVIN_MAX, GOOGLE_ADMOB
}
