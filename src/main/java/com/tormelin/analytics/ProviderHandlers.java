/*
 * Turns Provider calls into an event name plus a string-to-string parameter map and hands both to
 * AnalyticsManager through send; logMessage and logThrowable write to the Android log instead, and
 * initialize calls AnalyticsManager.init. The params helper builds ordered maps from key/value
 * pairs, and the putAll helpers merge further maps or JSON objects into them. error and adError
 * add standard fields for a throwable or an AdError. Later merges overwrite earlier keys, so the
 * nesting order of putAll calls decides which value wins.
 */
package com.tormelin.analytics;

import android.app.Application;
import android.util.Log;

import com.tormelin.advertise.AdError;
import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.commonlib.AppContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public final class ProviderHandlers {

    private static final String TAG = "Analytics";

    /**
     * Hands the event to every provider (AnalyticsManager) with the app's context.
     */
    private static void send(String event, Map<String, String> params) {
        // Reads AppContext.context at call time, so each event uses whatever that static field
        // holds at the moment it is sent.
        AnalyticsManager.getInstance().logEvent(AppContext.context, event, params);
    }

    /**
     * Pairs of key and value; null values are left out, the others are taken as text.
     */
    private static Map<String, String> params(Object... keyValues) {
        // LinkedHashMap keeps keys in insertion order; each call returns a new mutable map, which
        // the putAll helpers rely on since they modify their first argument.
        Map<String, String> map = new LinkedHashMap<>();
        // Walks the arguments in pairs; a trailing odd element is ignored because i + 1 must stay
        // in range. Example: params("a", 1, "b", null, "c") yields {a=1}, since b has a null value
        // and c has no partner.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                // Keys and values become String.valueOf text: a null key is stored as "null", a
                // long 5 as "5" and a list as its toString, e.g. "[x, y]". A repeated key keeps
                // its last value.
                map.put(String.valueOf(keyValues[i]), String.valueOf(keyValues[i + 1]));
            }
        }
        return map;
    }

    private static Map<String, String> putAll(Map<String, String> map, Map<?, ?> extra) {
        if (extra != null) {
            for (Map.Entry<?, ?> entry : extra.entrySet()) {
                // Each entry goes through params, so null values are dropped, everything becomes
                // text, and keys already in map are overwritten.
                map.putAll(params(entry.getKey(), entry.getValue()));
            }
        }
        return map;
    }

    private static Map<String, String> putAll(Map<String, String> map, JSONObject extra) {
        if (extra != null) {
            for (Iterator<String> keys = extra.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // opt returns the raw value; JSONObject.NULL is not Java null, so it is stored as
                // the text "null", and nested objects or arrays are stored as their JSON text.
                map.putAll(params(key, extra.opt(key)));
            }
        }
        return map;
    }

    private static Map<String, String> error(Throwable throwable) {
        // A null throwable gives an empty map that callers can still merge onto; otherwise the map
        // holds the toString summary and the full stack trace text.
        return throwable == null ? params() : params("exception", throwable.toString(), "stack", Log.getStackTraceString(throwable));
    }

    private static Map<String, String> adError(AdError error) {
        // A null AdError contributes no fields; null fields inside an AdError are left out by
        // params.
        return error == null ? params() : params("sdk", error.adSdkType, "ad_type", error.adType, "ad_unit", error.adUnitId,
                "code", error.errorCode, "message", error.errorMessage);
    }

    public static void reportMessage(Analytics.Provider provider, String errorMessage) {
        send("message", params("message", errorMessage));
    }

    public static void reportErrorMessage(Analytics.Provider provider, String message) {
        send("error_message", params("message", message));
    }

    public static void reportException(Analytics.Provider provider, Throwable throwable) {
        send("exception", error(throwable));
    }

    public static void reportExceptionJson(Analytics.Provider provider, Throwable throwable, JSONObject params, String customType) {
        // Merge order is throwable fields, then type, then the JSON, so a JSON key named type or
        // exception replaces the earlier value.
        send("exception", putAll(putAll(error(throwable), params("type", customType)), params));
    }

    public static void reportErrorJson(Analytics.Provider provider, String errorMessage, JSONObject prop) {
        send("error", putAll(params("message", errorMessage), prop));
    }

    public static void reportErrorJsonType(Analytics.Provider provider, String errorMessage, JSONObject prop, String customType) {
        // prop is merged last, so its message or type keys override the arguments.
        send("error", putAll(params("message", errorMessage, "type", customType), prop));
    }

    public static void reportErrorWithParams(Analytics.Provider provider, Throwable throwable, HashMap<String, Object> prop) {
        send("exception", putAll(error(throwable), prop));
    }

    public static void reportClickValue(final Analytics.Provider provider, final String track) {
        send("click", params("value", track));
    }

    public static void reportPositionClick(final Analytics.Provider provider, final long cdPosition) {
        // The long position is stored as decimal text.
        send("click", params("position", cdPosition));
    }

    /**
     * @param event      Event Name
     * @param properties Event parameters
     */
    public static void trackEvent(final Analytics.Provider provider, final String event, final Map properties) {
        // Starts from an empty map; a null properties map sends the event with no parameters.
        send(event, putAll(params(), properties));
    }

    /**
     * @param event      Event Name
     * @param properties Event parameters
     */
    public static void trackEventJson(final Analytics.Provider provider, final String event, final JSONObject properties) {
        send(event, putAll(params(), properties));
    }

    public static void reportExposurePosition(final Analytics.Provider provider, final long cdPosition, final ArrayList<String> exposeInfo) {
        // exposeInfo is stored under items as the list's toString text; a null list leaves the key
        // out.
        send("exposure", params("position", cdPosition, "items", exposeInfo));
    }

    public static void reportExposureJson(final Analytics.Provider provider, final String cdPositionJsonStr, final ArrayList<String> exposeInfo) {
        send("exposure", params("value", cdPositionJsonStr, "items", exposeInfo));
    }

    /**
     * This is reached from Provider.reportCDTiming.
     */
    public static void reportTimingWithParams(final Analytics.Provider provider, final long cdPosition, final int type, final long elapse, HashMap params) {
        // The fixed fields come first, so the extra map may override position, type or elapse.
        send("timing", putAll(params("position", cdPosition, "type", type, "elapse", elapse), params));
    }

    public static void reportErrorContent(final Analytics.Provider provider, final Throwable throwable, final String errorInfo) {
        // Uses the same "exception" event name as reportException and adds the extra text under
        // content.
        send("exception", putAll(error(throwable), params("content", errorInfo)));
    }

    public static void reportFormattedError(final Analytics.Provider provider, final Throwable throwable, final String contentStr, final String formatArgString) {
        send("exception", putAll(error(throwable), params("content", contentStr, "args", formatArgString)));
    }

    public static void reportLaunch(final Analytics.Provider provider) {
        send("app_launch", params());
    }

    public static void reportSend(final Analytics.Provider provider, final String content) {
        send("send", params("content", content));
    }

    public static void reportLogin(final Analytics.Provider provider, String userId) {
        send("login", params("user_id", userId));
    }

    /**
     * Report the advertisement request failure.
     */
    public static void reportAdvertiseFailure(final Analytics.Provider provider, AdError error, String positionId, boolean userAware) {
        // position and user_aware are merged after the AdError fields; userAware is a boolean, so
        // it is always present as "true" or "false".
        send("ad_failure", putAll(adError(error), params("position", positionId, "user_aware", userAware)));
    }

    /**
     * Report the advertisement request failure.
     */
    public static void reportAdvertiseError(final Analytics.Provider provider, AdError error, String positionId) {
        send("ad_error", putAll(adError(error), params("position", positionId)));
    }

    /**
     * Report business data
     */
    public static void reportAppClientBiz(final Analytics.Provider provider, String tabsourceInfo, String bizInfo, String bizExtraInfo, String localInfo, String hierarchyInfo, HashMap<String, Object> customBizParamMap) {
        // customBizParamMap is merged last and can replace any of the five fixed keys.
        send("biz", putAll(params("tab_source", tabsourceInfo, "biz", bizInfo, "biz_extra", bizExtraInfo, "local", localInfo, "hierarchy", hierarchyInfo), customBizParamMap));
    }

    public static void reportBizInfo(final Analytics.Provider provider, String bizMsg, String bizContent, String bizReferer, String bizInPageOperation, HashMap<String, Object> customBizParamMap) {
        send("biz_info", putAll(params("message", bizMsg, "content", bizContent, "referer", bizReferer, "operation", bizInPageOperation), customBizParamMap));
    }

    public static void ensureProperties(final Analytics.Provider provider) {

    }

    public static void reportUserInfo(final Analytics.Provider provider, UserInfoData userInfo, String sessionId) {
        // Without user info only session_id is sent, and no parameter at all if that is null too;
        // with user info, the id, account and VIP flag come before the session id.
        send("user_info", userInfo == null ? params("session_id", sessionId) : params("user_id", userInfo.userId, "account", userInfo.account, "vip", userInfo.isVip, "session_id", sessionId));
    }

    public static void reportTiming(final Analytics.Provider provider, final long cdPosition, final int type, final long elapse) {
        send("timing", params("position", cdPosition, "type", type, "elapse", elapse));
    }

    public static void logMessage(final Analytics.Provider provider, final String tag, final String message) {
        // String.valueOf turns a null tag or message into "null" before logging at info level.
        Log.i(String.valueOf(tag), String.valueOf(message));
    }

    public static void logThrowable(final Analytics.Provider provider, final Throwable throwable) {
        // Logged at warning level under the fixed tag Analytics, together with the stack trace.
        Log.w(TAG, throwable);
    }

    public static void initialize(final Analytics.Provider provider, Application context) {
        // Passes the Application to AnalyticsManager.init; send later takes its context from
        // AppContext instead.
        AnalyticsManager.getInstance().init(context);
    }

    public static void reportNetworkError(final Analytics.Provider provider, String urlPath, int errorCode, String errContent, String actionId, Throwable t) {
        // Network fields are merged after the throwable fields; code is always present because an
        // int is never null.
        send("network_error", putAll(error(t), params("url", urlPath, "code", errorCode, "content", errContent, "action_id", actionId)));
    }
}
