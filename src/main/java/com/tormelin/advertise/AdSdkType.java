/*
 * Lists the SDKs that requests, errors and links are tagged with.
 */
package com.tormelin.advertise;

/**
 * The ad and attribution SDKs. Reports carry the ordinal, so new constants go at the end.
 */
public enum AdSdkType {
    NONE, CHANGDU, ADMOB, MAX, GOOGLE, FACEBOOK, APPSFLYER, KOCHAVA, HUAWEI, FIREBASE, UNIVERSAL
}
