/*
 * Each instance captures the server address once, in its constructor, from getServerUrl.
 * setServerUrl therefore affects only parsers created after it is called.
 */
package protocol;

import com.tormelin.commonlib.AppContext;
import com.tormelin.extend.data.QueryParamsBuilder;
import com.tormelin.reader.R;

/**
 * Builds the URL of a server action (buildUrl or build(actionId)) on the server address: the setting
 * server_url, unless a start or a test points it at another server.
 */
public class ProtocolParser extends QueryParamsBuilder {
    /**
     * Static, so one override applies to every parser created afterwards.
     */
    private static String serverUrl;

    public ProtocolParser() {
        super(getServerUrl());
    }

    /**
     * buildUrl under the name UrlBuilder's and RequestParams' callers use.
     */
    public String build(int actionId) {
        return buildUrl(actionId);
    }

    public static String getServerUrl() {
        // The resource is read on every call without an override, so AppContext.context must be
        // set by then.
        return serverUrl != null ? serverUrl : AppContext.context.getString(R.string.server_url);
    }

    /**
     * Points the app at another server; null goes back to the setting.
     */
    public static void setServerUrl(String url) {
        serverUrl = url;
    }
}
