package com.appsflyer.deeplink;

/**
 * Stand-in for AppsFlyer's SDK (see com.appsflyer.AppsFlyerLib): a launch's deep link, or none.
 */
public class DeepLinkResult {
    public enum Status {
        FOUND, NOT_FOUND, ERROR
    }

    public enum Error {
        TIMEOUT, NETWORK, HTTP_STATUS_CODE, UNEXPECTED, DEVELOPER_ERROR
    }

    private final Status status;
    private final DeepLink deepLink;

    public DeepLinkResult(Status status, DeepLink deepLink) {
        this.status = status;
        this.deepLink = deepLink;
    }

    public Status getStatus() {
        return status;
    }

    /**
     * Null even for status ERROR, where the SDK gives the error.
     */
    public Error getError() {
        return null;
    }

    public DeepLink getDeepLink() {
        return deepLink;
    }
}
