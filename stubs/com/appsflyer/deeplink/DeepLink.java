package com.appsflyer.deeplink;

import org.json.JSONObject;

import java.util.Map;

/**
 * Stand-in for AppsFlyer's SDK (see com.appsflyer.AppsFlyerLib): a deep link, its value and the
 * click's parameters.
 */
public class DeepLink {
    private final Map<String, Object> clickEvent;
    private final String deepLinkValue;

    public DeepLink(Map<String, Object> clickEvent, String deepLinkValue) {
        this.clickEvent = clickEvent;
        this.deepLinkValue = deepLinkValue;
    }

    public JSONObject getClickEvent() {
        return new JSONObject(clickEvent);
    }

    public String getDeepLinkValue() {
        return deepLinkValue;
    }
}
