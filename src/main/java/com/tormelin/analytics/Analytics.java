/*
 * Static facade that forwards every reporting, tracking and logging call to one swappable
 * Provider. Each public method gets the current provider from a volatile field through
 * currentProvider() and calls the matching Provider method with its arguments unchanged. The two
 * trackEvent variants that take no map get there through another overload. Until setProvider is
 * called, and again after setProvider(null), the provider is a built-in anonymous implementation.
 * Each of its methods passes itself and its arguments to a static method in ProviderHandlers. No
 * method here returns a value, so callers get no result back from a report.
 */
package com.tormelin.analytics;

import android.app.Application;

import androidx.annotation.MainThread;

import com.tormelin.advertise.AdError;
import com.tormelin.beandata.user.UserInfoData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Provide Interface for some statistics system
 */
public final class Analytics {

    /**
     * Private so the class is only used through its static methods and is never instantiated.
     */
    private Analytics() {
    }

    /**
     * Report Message
     *
     * @param errorMessage message
     */
    public static void reportMessage(final String errorMessage) {
        // Goes to Provider.reportMessage; the default provider sends it as a "message" event.
        currentProvider().reportMessage(errorMessage);
    }

    /**
     * Report Error Message
     *
     * @param errorMessage message
     */
    public static void reportErrorMessage(final String errorMessage) {
        // Same shape as reportMessage but forwarded to Provider.reportErrorMessage, which the
        // default provider records under its own event name.
        currentProvider().reportErrorMessage(errorMessage);
    }

    /**
     * Report detailed error message
     */
    public static void reportException(final Throwable throwable) {
        // The throwable is passed as is, null included; with a null throwable the default handler
        // sends an event that carries no exception fields.
        currentProvider().reportException(throwable);
    }

    /**
     * report detailed error message
     */
    public static void reportExceptionJson(final Throwable throwable, JSONObject params, String customType) {
        // params and customType travel separately to the provider; combining them with the
        // throwable's fields is left to the Provider implementation.
        currentProvider().reportExceptionJson(throwable, params, customType);
    }

    /**
     * Like reportErrorJsonType without a type; the two reach different Provider methods rather
     * than one calling the other.
     */
    public static void reportErrorJson(final String errorMessage, final JSONObject jsonObject) {
        currentProvider().reportErrorJson(errorMessage, jsonObject);
    }

    public static void reportErrorJsonType(String errorMessage, JSONObject jsonObject, String customType) {
        currentProvider().reportErrorJsonType(errorMessage, jsonObject, customType);
    }

    /**
     * The caller's map object itself is handed on, not a copy.
     */
    public static void reportErrorWithParams(Throwable throwable, HashMap<String, Object> params) {
        currentProvider().reportErrorWithParams(throwable, params);
    }

    /**
     * @param clickValue value passed on to the provider unchanged
     */
    @MainThread
    public static void reportClickValue(final String clickValue) {
        // Forwarded to Provider.reportClick, whose name differs from this method's; a custom
        // Provider receives these values in reportClick.
        currentProvider().reportClick(clickValue);
    }

    @MainThread
    public static void reportClickPosition(final long cdClickPosition) {
        currentProvider().reportClickPosition(cdClickPosition);
    }

    @MainThread
    public static void reportTiming(final long cdPosition, final int type, final long elapse) {
        // cdPosition, type and elapse are passed unchanged; no unit is assumed or converted here.
        currentProvider().reportTiming(cdPosition, type, elapse);
    }

    @MainThread
    public static void reportTimingWithParams(final long cdPosition, final int type, final long elapse, HashMap params) {
        // Maps to Provider.reportCDTiming, not reportTiming, so an implementation receives timings
        // with extra parameters under a different method name. The raw HashMap accepts keys and
        // values of any type.
        currentProvider().reportCDTiming(cdPosition, type, elapse, params);
    }

    @MainThread
    public static void reportExposurePosition(final long cdPosition, final ArrayList<String> exposeInfo) {
        // Both exposure methods call the overloaded Provider.reportExposure; Java picks the long
        // or the String version from the static type of the first argument.
        currentProvider().reportExposure(cdPosition, exposeInfo);
    }

    @MainThread
    public static void reportExposureJson(String trackPositionJsonStr, final ArrayList<String> exposeInfo) {
        // Resolves to reportExposure(String, ArrayList) because the first argument is a String.
        currentProvider().reportExposure(trackPositionJsonStr, exposeInfo);
    }

    public static void reportErrorContent(final Throwable throwable, final String errorInfo) {
        currentProvider().reportErrorContent(throwable, errorInfo);
    }

    public static void reportFormattedError(final Throwable throwable, final String contentStr, final String formatArgString) {
        // contentStr and formatArgString are forwarded as two separate strings; no formatting is
        // applied at this level.
        currentProvider().reportFormattedError(throwable, contentStr, formatArgString);
    }

    public static void reportAppLaunch() {
        // Called reportLaunch on the Provider side.
        currentProvider().reportLaunch();
    }

    public static void reportSend(String content) {
        currentProvider().reportSend(content);
    }

    /**
     * Report the advertisement request failure.
     */
    public static void reportAdvertiseFailure(AdError error, String positionId, boolean userAware) {
        // At this level the userAware flag is all that separates this from reportAdvertiseError;
        // both pass the AdError object through untouched.
        currentProvider().reportAdvertiseFailure(error, positionId, userAware);
    }

    /**
     * Report the advertisement request failure.
     */
    public static void reportAdvertiseError(AdError error, String positionId) {
        currentProvider().reportAdvertiseError(error, positionId);
    }

    /**
     * Report user behavior
     */
    public static void reportBizEvent(String tabsourceInfo, String bizInfo, String bizExtraInfo, String localInfo, String hierarchyInfo, HashMap<String, Object> customBizParamMap) {
        // Forwarded to Provider.reportAppClientBiz with all six arguments in the same order.
        currentProvider().reportAppClientBiz(tabsourceInfo, bizInfo, bizExtraInfo, localInfo, hierarchyInfo, customBizParamMap);
    }

    public static void reportBizInfo(String bizMsg, String bizContent, String bizReferer, String bizInPageOperation, HashMap<String, Object> customBizParamMap) {
        currentProvider().reportBizInfo(bizMsg, bizContent, bizReferer, bizInPageOperation, customBizParamMap);
    }


    /**
     * Report user login
     *
     * @param userId userId
     */
    public static void reportUserLogin(String userId) {
        currentProvider().reportLogin(userId);
    }

    /**
     * This forwards to Provider.ensureProperties.
     */
    public static void ensureProperties() {
        currentProvider().ensureProperties();
    }

    /**
     * Report user information
     */
    public static void reportUserInfo(UserInfoData userInfo, String sessionId) {
        // userInfo may be null; the default handler then reports only the session id.
        currentProvider().reportUserInfo(userInfo, sessionId);
    }

    /**
     * @param event      Event Name
     * @param properties Event parameters
     */
    public static void trackEvent(final String event, final Map<String, Object> properties) {
        // Java chooses between this and the JSONObject overload by the static type of properties,
        // so a bare null argument is ambiguous and needs a cast to compile.
        currentProvider().reportEvent(event, properties);
    }


    /**
     * @param event      Event Name
     * @param properties Event parameters
     */
    public static void trackEvent(final String event, final JSONObject properties) {
        currentProvider().reportEvent(event, properties);
    }

    /**
     * An event without parameters.
     */
    public static void trackEvent(final String event) {
        // Passes a fresh empty HashMap instead of null, so the Map overload is chosen
        // unambiguously and the provider gets a non-null, empty map.
        trackEvent(event, new HashMap<String, Object>());
    }

    public static void trackEventJson(final String event, final JSONObject properties) {
        // An alias for trackEvent(String, JSONObject); both end at Provider.reportEvent with a
        // JSONObject.
        trackEvent(event, properties);
    }


    /**
     * Log the record
     *
     * @param tag     Key
     * @param message Value
     */
    public static void logMessage(final String tag, final String message) {
        // Routed through the provider, so a replacement Provider can redirect local logging as
        // well as reports.
        currentProvider().logMessage(tag, message);
    }

    /**
     * @param throwable Throwable
     */
    public static void logThrowable(final Throwable throwable) {
        currentProvider().logThrowable(throwable);
    }

    /**
     * Also goes through currentProvider(), so a Provider installed with setProvider before this
     * call receives the initialization instead of the default one.
     */
    public static void initialize(Application context) {
        currentProvider().initialize(context);
    }

    public static void reportNetworkError(String urlPath, int errorCode, String errContent, String actionId, Throwable t) {
        // Forwards the five arguments in order; errorCode is a plain int and is not range-checked.
        currentProvider().reportNetworkError(urlPath, errorCode, errContent, actionId, t);
    }

    /**
     * Contract every installed implementation must fulfil. It has no default methods, so an
     * implementation supplies all of them. Each static method above ends at exactly one of these,
     * though several names differ, such as reportClick, reportCDTiming, reportLaunch, reportLogin,
     * reportAppClientBiz, reportEvent and reportExposure.
     */
    public interface Provider {
        void reportMessage(String errorMessage);

        void reportErrorMessage(String message);

        void reportException(Throwable throwable);

        void reportExceptionJson(Throwable throwable, JSONObject params, String customType);

        void reportErrorJson(String errorMessage, JSONObject prop);

        void reportErrorJsonType(String errorMessage, JSONObject prop, String customType);

        void reportErrorWithParams(Throwable throwable, HashMap<String, Object> prop);

        void reportClick(String track);

        void reportClickPosition(long cdPosition);

        void reportEvent(String event, Map<String, Object> properties);

        void reportEvent(String event, JSONObject properties);

        void reportExposure(long cdPosition, ArrayList<String> exposeInfo);

        void reportExposure(String cdPositionJsonStr, ArrayList<String> exposeInfo);

        void reportCDTiming(long cdPosition, int type, long elapseTime, HashMap params);

        void reportErrorContent(Throwable throwable, String errorInfo);

        void reportFormattedError(Throwable throwable, String contentStr, String formatArgString);

        void reportLaunch();

        void reportSend(String content);

        void reportLogin(String userId);

        void reportAdvertiseFailure(AdError error, String positionId, boolean userAware);

        void reportAdvertiseError(AdError error, String positionId);

        void reportAppClientBiz(String tabsourceInfo, String bizInfo, String bizExtraInfo, String localInfo, String hierarchyInfo, HashMap<String, Object> customBizParamMap);

        void ensureProperties();

        void reportUserInfo(UserInfoData userInfo, String sessionId);

        void reportTiming(long cdPosition, int type, long elapseTime);

        void logMessage(String tag, String message);

        void logThrowable(Throwable throwable);

        void initialize(Application context);

        void reportBizInfo(String bizMsg, String bizContent, String bizReferer, String bizInPageOperation, HashMap<String, Object> customBizParamMap);

        void reportNetworkError(String urlPath, int errorCode, String errContent, String actionId, Throwable t);
    }


    /**
     * Fallback implementation: each method hands itself as the provider, plus its arguments, to
     * ProviderHandlers, where event names and parameter maps are built. Being a static final
     * field, it is the single instance that setProvider(null) restores.
     */
    private static final Provider defaultProvider = new Provider() {
        @Override
        public void reportMessage(String errorMessage) {
            ProviderHandlers.reportMessage(this, errorMessage);
        }

        @Override
        public void reportErrorMessage(String message) {
            ProviderHandlers.reportErrorMessage(this, message);
        }

        @Override
        public void reportException(Throwable throwable) {
            ProviderHandlers.reportException(this, throwable);
        }

        @Override
        public void reportExceptionJson(Throwable throwable, JSONObject params, String customType) {
            ProviderHandlers.reportExceptionJson(this, throwable, params, customType);
        }

        @Override
        public void reportErrorJson(String errorMessage, JSONObject prop) {
            ProviderHandlers.reportErrorJson(this, errorMessage, prop);
        }

        @Override
        public void reportErrorJsonType(String errorMessage, JSONObject prop, String customType) {
            ProviderHandlers.reportErrorJsonType(this, errorMessage, prop, customType);
        }

        @Override
        public void reportErrorWithParams(Throwable throwable, HashMap<String, Object> prop) {
            ProviderHandlers.reportErrorWithParams(this, throwable, prop);
        }

        @Override
        public void reportClick(String track) {
            // Click values arrive via reportClick but are handled by
            // ProviderHandlers.reportClickValue.
            ProviderHandlers.reportClickValue(this, track);
        }

        @Override
        public void reportClickPosition(long cdPosition) {
            ProviderHandlers.reportPositionClick(this, cdPosition);
        }

        @Override
        public void reportEvent(String event, Map<String, Object> properties) {
            ProviderHandlers.trackEvent(this, event, properties);
        }

        @Override
        public void reportEvent(String event, JSONObject properties) {
            ProviderHandlers.trackEventJson(this, event, properties);
        }

        @Override
        public void reportExposure(long cdPosition, ArrayList<String> exposeInfo) {
            ProviderHandlers.reportExposurePosition(this, cdPosition, exposeInfo);
        }

        @Override
        public void reportExposure(String trackPositionJsonStr, ArrayList<String> valueList) {
            ProviderHandlers.reportExposureJson(this, trackPositionJsonStr, valueList);
        }

        @Override
        public void reportCDTiming(long cdPosition, int type, long elapseTime, HashMap params) {
            // reportCDTiming lands in ProviderHandlers.reportTimingWithParams, which has the same
            // name as the Analytics method that leads here.
            ProviderHandlers.reportTimingWithParams(this, cdPosition, type, elapseTime, params);
        }

        @Override
        public void reportErrorContent(Throwable throwable, String errorInfo) {
            ProviderHandlers.reportErrorContent(this, throwable, errorInfo);
        }

        @Override
        public void reportFormattedError(Throwable throwable, String contentStr, String formatArgString) {
            ProviderHandlers.reportFormattedError(this, throwable, contentStr, formatArgString);
        }

        @Override
        public void reportLaunch() {
            ProviderHandlers.reportLaunch(this);
        }

        @Override
        public void reportSend(String content) {
            ProviderHandlers.reportSend(this, content);
        }

        @Override
        public void reportLogin(String userId) {
            ProviderHandlers.reportLogin(this, userId);
        }

        @Override
        public void reportAdvertiseFailure(AdError error, String positionId, boolean userAware) {
            ProviderHandlers.reportAdvertiseFailure(this, error, positionId, userAware);
        }

        @Override
        public void reportAdvertiseError(AdError error, String positionId) {
            ProviderHandlers.reportAdvertiseError(this, error, positionId);
        }

        @Override
        public void reportAppClientBiz(String tabsourceInfo, String bizInfo, String bizExtraInfo, String localInfo, String hierarchyInfo, HashMap<String, Object> customBizParamMap) {
            ProviderHandlers.reportAppClientBiz(this, tabsourceInfo, bizInfo, bizExtraInfo, localInfo, hierarchyInfo, customBizParamMap);
        }

        @Override
        public void ensureProperties() {
            ProviderHandlers.ensureProperties(this);
        }

        @Override
        public void reportUserInfo(UserInfoData userInfo, String sessionId) {
            ProviderHandlers.reportUserInfo(this, userInfo, sessionId);
        }

        @Override
        public void reportTiming(long cdPosition, int type, long elapseTime) {
            ProviderHandlers.reportTiming(this, cdPosition, type, elapseTime);
        }

        @Override
        public void logMessage(String tag, String message) {
            ProviderHandlers.logMessage(this, tag, message);
        }

        @Override
        public void logThrowable(Throwable throwable) {
            ProviderHandlers.logThrowable(this, throwable);
        }

        @Override
        public void initialize(Application context) {
            ProviderHandlers.initialize(this, context);
        }

        @Override
        public void reportBizInfo(String bizMsg, String bizContent, String bizReferer, String bizInPageOperation, HashMap<String, Object> customBizParamMap) {
            ProviderHandlers.reportBizInfo(this, bizMsg, bizContent, bizReferer, bizInPageOperation, customBizParamMap);
        }

        @Override
        public void reportNetworkError(String urlPath, int errorCode, String errContent, String actionId, Throwable t) {
            ProviderHandlers.reportNetworkError(this, urlPath, errorCode, errContent, actionId, t);
        }
    };

    /**
     * Must stay below defaultProvider: static fields initialize in textual order, so above it this
     * field would start as null. Being volatile makes a provider set on one thread visible to
     * calls on other threads without locking.
     */
    private static volatile Provider provider = defaultProvider;

    public static void setProvider(Provider p) {
        // A null argument restores the default provider rather than leaving the field empty.
        provider = p == null ? defaultProvider : p;
    }

    private static Provider currentProvider() {
        // Reads the volatile field once into a local, so the null check and the returned value use
        // the same reference even if setProvider runs at the same time.
        Provider p = provider;
        return (p == null ? defaultProvider : p);
    }

}
