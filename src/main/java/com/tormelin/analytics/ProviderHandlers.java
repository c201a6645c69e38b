package com.tormelin.analytics;

import android.app.Application;

import com.tormelin.advertise.AdError;
import com.tormelin.beandata.user.UserInfoData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Static targets for the default provider in Analytics. Each method takes the forwarding provider
 * as its first argument, and the default passes itself.
 */
public final class ProviderHandlers {

    /**
     * None of these bodies reads its arguments. A null or empty message, throwable, map or list
     * returns here without effect.
     */
    public static void reportMessage(Analytics.Provider provider, String errorMessage) {

    }

    public static void reportErrorMessage(Analytics.Provider provider, String message) {

    }

    public static void reportException(Analytics.Provider provider, Throwable throwable) {

    }

    public static void reportExceptionJson(Analytics.Provider provider, Throwable throwable, JSONObject params, String errorMessage) {

    }

    public static void reportErrorJson(Analytics.Provider provider, String errorMessage, JSONObject prop) {

    }

    public static void reportErrorJsonType(Analytics.Provider provider, String errorMessage, JSONObject prop, String customType) {

    }

    public static void reportErrorWithParams(Analytics.Provider provider, Throwable throwable, HashMap<String, Object> prop) {

    }

    /**
     * This is reached from Provider.reportClick, not from a method of the same name. The click
     * value arrives unchanged from Analytics.reportClickValue.
     */
    public static void reportClickValue(final Analytics.Provider provider, final String track) {

    }

    /**
     * This is reached from Provider.reportClickPosition, so the word order of the two names
     * differs.
     */
    public static void reportPositionClick(final Analytics.Provider provider, final long cdPosition) {

    }

    /**
     * @param event      Event Name
     * @param properties Event parameters
     */
    public static void trackEvent(final Analytics.Provider provider, final String event, final Map properties) {

    }

    /**
     * @param event      Event Name
     * @param properties Event parameters
     */
    public static void trackEventJson(final Analytics.Provider provider, final String event, final JSONObject properties) {

    }

    public static void reportExposurePosition(final Analytics.Provider provider, final long cdPosition, final ArrayList<String> exposeInfo) {

    }

    public static void reportExposureJson(final Analytics.Provider provider, final String cdPositionJsonStr, final ArrayList<String> exposeInfo) {

    }

    /**
     * This is reached from Provider.reportCDTiming. The parameter named jsonObject is a raw
     * HashMap, not an org.json JSONObject.
     */
    public static void reportTimingWithParams(final Analytics.Provider provider, final long cdPosition, final int type, final long elapse, HashMap jsonObject) {

    }

    public static void reportErrorContent(final Analytics.Provider provider, final Throwable throwable, final String errorInfo) {

    }

    public static void reportFormattedError(final Analytics.Provider provider, final Throwable throwable, final String contentStr, final String formatArgString) {

    }

    public static void reportLaunch(final Analytics.Provider provider) {

    }

    public static void reportSend(final Analytics.Provider provider, final String content) {

    }

    public static void reportLogin(final Analytics.Provider provider, String userId) {

    }

    /**
     * Report the advertisement request failure.
     */
    public static void reportAdvertiseFailure(final Analytics.Provider provider, AdError error, String positionId, boolean userAware) {

    }

    /**
     * Report the advertisement request failure.
     */
    public static void reportAdvertiseError(final Analytics.Provider provider, AdError error, String positionId) {

    }

    /**
     * Report business data
     */
    public static void reportAppClientBiz(final Analytics.Provider provider, String tabsourceInfo, String bizInfo, String bizExtraInfo, String localInfo, String hierarchyInfo, HashMap<String, Object> customBizParamMap) {

    }

    public static void reportBizInfo(final Analytics.Provider provider, String bizMsg, String bizContent, String bizReferer, String bizInPageOperation, HashMap<String, Object> customBizParamMap) {

    }

    public static void ensureProperties(final Analytics.Provider provider) {

    }

    public static void reportUserInfo(final Analytics.Provider provider, UserInfoData userInfo, String sessionId) {

    }

    public static void reportTiming(final Analytics.Provider provider, final long cdPosition, final int type, final long elapse) {

    }

    public static void logMessage(final Analytics.Provider provider, final String tag, final String message) {

    }

    public static void logThrowable(final Analytics.Provider provider, final Throwable throwable) {

    }

    /**
     * Only the provider that is current when Analytics.initialize runs gets here. A provider
     * installed later through setProvider is never initialized by Analytics.
     */
    public static void initialize(final Analytics.Provider provider, Application context) {

    }

    /**
     * errorCode is passed through as a plain int, so any value, including zero or a negative one,
     * is accepted.
     */
    public static void reportNetworkError(final Analytics.Provider provider, String urlPath, int errorCode, String errContent, String actionId, Throwable t) {

    }
}
