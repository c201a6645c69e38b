/*
 * Holds one install-referrer row read from a provider and turns it into a JSON string with the
 * keys install_referrer, is_ct and actual_timestamp.
 */
package com.tormelin.facebooksdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The install referrer a Meta app (Facebook, Instagram, Facebook Lite) kept for this app's install.
 */
public class MetaInstallReferrerDetail {
    public final String installReferrer;
    public final boolean isCt;
    public final long actualTimestamp;

    public MetaInstallReferrerDetail(String installReferrer, boolean isCt, long actualTimestamp) {
        this.installReferrer = installReferrer;
        this.isCt = isCt;
        this.actualTimestamp = actualTimestamp;
    }

    public String toJsonStr() {
        try {
            return new JSONObject().put("install_referrer", installReferrer).put("is_ct", isCt)
                    .put("actual_timestamp", actualTimestamp).toString();
        } catch (JSONException e) {
            // If building the JSON fails, it returns an empty object instead of throwing, so
            // callers always get parseable JSON.
            return "{}";
        }
    }
}
