/*
 * Bridges the AppsFlyer SDK into the app's analytics API. init reads the key from manifest
 * meta-data, registers a conversion listener, starts the SDK, subscribes to deep links and begins
 * polling for the AppsFlyer ID. Install-attribution and deep-link results arrive asynchronously
 * and are stored in pending LinkData fields, while consumers register a LinkListener through
 * requestInstallRefer or handleAppLink. Delivery happens once both the data and the listener are
 * present, whichever comes second, and then both are cleared so each result is delivered once.
 * logEvent maps a fixed set of app event names onto AppsFlyer in-app events and ad revenue
 * reports.
 */
package com.tormelin.analytics.appsflyer;

import android.content.Context;

import androidx.annotation.NonNull;

import com.appsflyer.AFAdRevenueData;
import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.MediationNetwork;
import com.appsflyer.deeplink.DeepLink;
import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;
import com.tormelin.DeviceIds;
import com.tormelin.MetaDataUtils;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.analytics.Analytics;
import com.tormelin.analytics.AnalyticsApi;
import com.tormelin.analytics.AnalyticsApiAdapter;
import com.tormelin.analytics.LinkData;
import com.tormelin.analytics.LinkListener;
import com.tormelin.changdulib.ErrorLogger;
import com.tormelin.frame.ThreadHelper;
import com.tormelin.frame.UserInfo;
import com.google.auto.service.AutoService;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import validation.AdUnitValidator;

/**
 * AutoService generates the ServiceLoader registration that exposes this class as an AnalyticsApi
 * provider.
 */
@AutoService(AnalyticsApi.class)
public class AnalyticsAppsflyerImpl extends AnalyticsApiAdapter {
    private static final String TAG = "appsflyer_analytics";

    /**
     * Listeners waiting for a result; each is set by handleAppLink or requestInstallRefer and
     * cleared after one delivery.
     */
    LinkListener deepLinkCallBack;
    LinkListener installLinkCallBack;

    /**
     * Pending results: null means the result has not arrived or was already delivered, while
     * NULL_LINK means it arrived with nothing in it.
     */
    LinkData deepLinkData;
    LinkData installLinkData;
    /**
     * Assigned in init; tryGetAppsFlyerUIdWhenNonNull reads it, so init must run before polling
     * starts.
     */
    Context applicationContext ;

    /**
     * Shared sentinel with only sdkType set, used when there is no usable attribution or deep
     * link, so a waiting listener still gets an answer.
     */
    LinkData NULL_LINK = createLinkData();

    public static final String AF_DP = "af_dp";

    /**
     * True from subscribing until the first onDeepLinking callback; handleAppLink checks it to
     * avoid subscribing twice.
     */
    private boolean hasRequestDeepLink=false;

    /**
     * Manifest meta-data name for the SDK key; if it is absent, "" is passed to the SDK init.
     */
    public static final String APPSFLYER_APP_KEY = "APPSFLYER_APP_KEY";


    /**
     * Besides verbose SDK logging, this flag also disables the first-launch filter in the
     * conversion callback.
     */
    public static boolean DEBUG = false;

    @Override
    public AdSdkType getSdkType() {
        return AdSdkType.APPSFLYER;
    }

    @Override
    public void init(Context context) {
        applicationContext = context.getApplicationContext();
        String appsFlyerKey = MetaDataUtils.getMetaData(applicationContext, APPSFLYER_APP_KEY, "");
        AppsFlyerConversionListener conversionListener = (new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {


                // Only a first launch (is_first_launch equal to "true") yields real install data;
                // a null map or a later launch delivers NULL_LINK instead, unless DEBUG is on.
                if ((conversionData==null || !Objects.requireNonNull(conversionData.get("is_first_launch")).toString().equals("true")) && !DEBUG) {
                    //callBack
                    installLinkData = NULL_LINK;
                    doInstallLinkCallBack();
                    return;
                }


                //callData
                if (DEBUG && conversionData != null) {
                    for (String i : conversionData.keySet()) {
                        String message = "attribute: " + i + " = " + conversionData.get(i);
                    }
                }
                // link defaults to "" so a successful conversion never gives a null link; data
                // stays null if the map is null or serialization throws.
                String deepValue = "";
                String clickEvent = null;
                try {
                    if(conversionData!=null) {
                        // The whole attribution map, serialized to JSON, becomes the install data.
                        clickEvent = parseAttributes(conversionData).toString();

                        if(conversionData.containsKey(AF_DP)) {
                            Object dpString = conversionData.get(AF_DP);
                            deepValue = dpString == null ? "" : String.valueOf(dpString);
                        }
                    }
                } catch (Throwable ex) {
                    ErrorLogger.log(ex);
                    Analytics.reportException(ex);
                }
                // Built after the try block so the listener still gets a result when parsing
                // fails, carrying whatever fields were set before the exception.
                installLinkData = createLinkData();
                installLinkData.link = deepValue;
                installLinkData.data = clickEvent;

                //callBack
                doInstallLinkCallBack();
            }
            @Override
            public void onConversionDataFail(String errorMessage) {
                if (DEBUG) {
                    String message = "errorMessage: " + errorMessage;
                }
                // On failure, data carries {"ErrorMsg": ...} and link is null,
                // unlike success, where link is at least "".
                JSONObject failJson = new JSONObject();
                try {
                    failJson.put("ErrorMsg",errorMessage);
                } catch (JSONException ex) {
                    ErrorLogger.log(ex);
                    Analytics.reportException(ex);
                }
                //callData
                installLinkData = createLinkData();
                installLinkData.link = null;
                installLinkData.data = failJson.toString();
                if (DEBUG) {
                    installLinkData.data = "af_tranid=dfRdRX0ImhdV_0FRv1skOw&af_c_id={CAMPAIGN_ID}&pid=mintegral_int&af_adset=_DEFAULT&af_ad={AD_NAME}&deep_link_value=%2493383322%40&af_channel={AD_TYPE}&af_siteid={PLACEMENT_ID}&af_ad_id={AD_ID}&c={CAMPAIGN_NAME}";
                }

                //callBack
                doInstallLinkCallBack();
            }
            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                if (DEBUG) {
                    for (String attrName : attributionData.keySet()) {
                        String message = "attribute: " + attrName + " = " + attributionData.get(attrName);
                    }
                }
            }
            @Override
            public void onAttributionFailure(String errorMessage) {
                if (DEBUG) {
                    String message = "errorMessage: " + errorMessage;
                }
            }
        });
        // The conversion listener is passed to init and the customer user ID is set before start,
        // so the launch report carries both.
        AppsFlyerLib appsFlyerLib = AppsFlyerLib.getInstance();
        appsFlyerLib.setDebugLog(DEBUG);
        appsFlyerLib.init(appsFlyerKey, conversionListener, applicationContext);
        appsFlyerLib.setCustomerUserId(UserInfo.getUserId());
        appsFlyerLib.start(applicationContext);
        // Subscribing here captures a deep-link result even before any handleAppLink call; it
        // waits in deepLinkData until a listener arrives.
        subscribeDeepLink();
        // Starts the ID poll at attempt 0.
        tryGetAppsFlyerUIdWhenNonNull(0);
    }


    /**
     * Round-trips through a fastjson string into org.json; a value that fastjson renders but
     * org.json cannot parse raises JSONException.
     */
    private static JSONObject parseAttributes(Map<String,Object> attributes) throws JSONException {
        String value = com.alibaba.fastjson.JSON.toJSONString(attributes);
        return new JSONObject(value);
    }

    /**
     * Every LinkData built here is tagged with the APPSFLYER ordinal so consumers can tell which
     * SDK produced it.
     */
    private LinkData createLinkData(){
        LinkData linkData = new LinkData();
        linkData.sdkType = AdSdkType.APPSFLYER.ordinal();
        return linkData;
    }

    private void subscribeDeepLink(){
        AppsFlyerLib appsFlyerLib = AppsFlyerLib.getInstance();
        hasRequestDeepLink = true;
        appsFlyerLib.subscribeForDeepLink(new DeepLinkListener(){
            @Override
            public void onDeepLinking(@NonNull DeepLinkResult deepLinkResult) {
                if (DEBUG) {
                    String message = "DeepLinkResult:" + deepLinkResult.toString();
                }
                // Defaults to NULL_LINK so NOT_FOUND and error statuses still deliver a result and
                // release the waiting listener.
                LinkData linkData = NULL_LINK;
                DeepLinkResult.Status dlStatus = deepLinkResult.getStatus();
                if(dlStatus != DeepLinkResult.Status.FOUND && dlStatus != DeepLinkResult.Status.NOT_FOUND){
                    DeepLinkResult.Error dlError = deepLinkResult.getError();
                    String message = "There was an error getting Deep Link data" + dlError.toString();
                }
                DeepLink deepLink = deepLinkResult.getDeepLink();
                if(deepLink!=null){
                    linkData = createLinkData();
                    // data is the click event JSON, and link is the deep_link_value parameter of
                    // the deep link.
                    linkData.data = deepLink.getClickEvent().toString();
                    linkData.link = deepLink.getDeepLinkValue();
                }
                deepLinkData = linkData;
                doDeepLinkCallBack();
                // Cleared after delivery, so a later handleAppLink with no pending data subscribes
                // again.
                hasRequestDeepLink = false;
            }

        });
    }


    /**
     * The two-argument overload records nothing.
     */
    @Override
    public void logEvent(String event, String value) {}

    @Override
    public void logEvent(Context context, String event, Map<String, String> params) {
        AppsFlyerLib appsFlyerLib = AppsFlyerLib.getInstance();
        // Event names not matched below fall through without logging anything.
        switch (event) {
            case "content_view":
                String content_id = params.get("name");
                Map<String, Object> eventValues = new HashMap<String, Object>();
                eventValues.put(AFInAppEventParameterName.CONTENT_ID, content_id);
                AppsFlyerLib.getInstance().logEvent(context, AFInAppEventType.CONTENT_VIEW, eventValues, null);
                break;
            case "add_to_cart":
                String en = params.get("name");
                String cu = params.get("currency");
                String prices = params.get("price");
                // price stays 0 when the field is empty or unparseable; parse errors are logged
                // and reported.
                float price = 0;
                try {
                    if(!AdUnitValidator.isEmpty(prices)){
                        price = Float.parseFloat(prices);
                    }
                } catch (Throwable ex) {
                    ErrorLogger.log(ex);
                    Analytics.reportException(ex);
                }

                Map<String, Object> eventValues1 = new HashMap<String, Object>();
                eventValues1.put(AFInAppEventParameterName.PRICE, price);
                eventValues1.put(AFInAppEventParameterName.CONTENT_ID, en);
                eventValues1.put(AFInAppEventParameterName.CURRENCY, cu);
                AppsFlyerLib.getInstance().logEvent(context, AFInAppEventType.ADD_TO_CART, eventValues1, null);
                break;
            case "TYPE_PURCHASE_INAPP": {
                String name = params.get("name");
                String purchaseCurrency = params.get("currency");
                String priceText = params.get("price");
                float purchasePrice = 0;
                try {
                    // Unlike add_to_cart there is no empty check: a null price makes parseFloat
                    // throw a NullPointerException, which is caught, leaving 0.
                    purchasePrice = Float.parseFloat(priceText);
                } catch (Throwable ex) {
                    ErrorLogger.log(ex);
                    Analytics.reportException(ex);
                }

                logInAppPurchase(context, purchaseCurrency, purchasePrice,name);
                break;
            }
            case "TYPE_PURCHASE_SUBSCRIBE": {
                String name = params.get("name");
                String purchaseCurrency = params.get("currency");
                String priceText = params.get("price");
                float purchasePrice = 0;
                try {
                    purchasePrice = Float.parseFloat(priceText);
                } catch (Throwable ex) {
                    ErrorLogger.log(ex);
                    Analytics.reportException(ex);
                }

                logSubPurchase(context, purchaseCurrency, purchasePrice,name);
                break;
            }
            case "AdImpression": {
                String impressionValue = params.get("impressionValue");
                double revenue = 0;
                try{
                    revenue = Double.parseDouble(impressionValue);
                }catch (Throwable ex){
                    ErrorLogger.log(ex);
                }
                // Zero revenue, including a missing or unparseable value, skips all revenue
                // reporting for this impression.
                if(revenue==0)break;
                String currency = params.get("currency");
                if(AdUnitValidator.isEmpty(currency)){
                    currency = "USD";
                }
                MediationNetwork network = MediationNetwork.CUSTOM_MEDIATION;
                String  platForm = params.get("ad_platform");
                // Any other platform value stays CUSTOM_MEDIATION with revenue unchanged.
                if("applovin".equals(platForm)){
                    network = MediationNetwork.APPLOVIN_MAX;
                }else if("admob".equals(platForm)){
                    // admob values are scaled by 1,000,000
                    network = MediationNetwork.GOOGLE_ADMOB;
                    // For example, an impressionValue of 1500000 becomes a revenue of 1.5.
                    revenue = revenue/1000000;
                }

                String installLinkSdk = params.get("install_link_sdk");
                // Only when the install was attributed by AppsFlyer is the revenue also logged as
                // af_achievement_unlocked with price and currency.
                if(AdSdkType.APPSFLYER.name().equals(installLinkSdk)){
                    Map<String, Object> achievement_unlocked = new HashMap<String,Object>();
                    achievement_unlocked.put("af_price", revenue);
                    achievement_unlocked.put("af_currency", currency);
                    appsFlyerLib.logEvent(context,"af_achievement_unlocked" ,achievement_unlocked, null);
                }

                String ad_id = params.get("ad_source");
                // Defaulted to "" because it becomes the monetization network, the first argument
                // of AFAdRevenueData.
                if(ad_id==null){
                    ad_id = "";
                }
                String ad_format = params.get("ad_format");//ad_type
                String ad_unit = params.get("ad_unit_name");
                String placement = params.get("ad_place");
                String country = params.get("country");

                // An anonymous HashMap subclass fills the extra parameters; any of them may be
                // null if params lacks the key.
                AppsFlyerLib.getInstance().logAdRevenue(new AFAdRevenueData(ad_id,network,currency,revenue), new HashMap<String, Object>() {{
                    put("country", country);
                    put("ad_unit", ad_unit);
                    put("ad_type", ad_format);
                    put("placement",placement);
                }});

                break;
            }
        }
    }

    /**
     * Sends a standard PURCHASE event with price as revenue and name as content ID; the in-app and
     * subscription paths both end here.
     */
    public void logPurchase(Context context, String currency, float price,String name, int type) {
        Map<String, Object> eventValues = new HashMap();
        eventValues.put(AFInAppEventParameterName.REVENUE,price);
        eventValues.put(AFInAppEventParameterName.CONTENT_ID,name);
        eventValues.put(AFInAppEventParameterName.CURRENCY,currency);
        AppsFlyerLib.getInstance().logEvent(context,AFInAppEventType.PURCHASE,eventValues, null);
    }

    public void logInAppPurchase(Context context, String currency, float price,String name ) {
        logPurchase(context, currency,  price,name, 0);
    }
    public void logSubPurchase(Context context, String currency, float price,String name ) {
        logPurchase(context, currency,  price,name, 1);
    }


    /**
     * Replaces any earlier listener; if install data is already pending it is delivered at once,
     * otherwise the conversion callback delivers it later.
     */
    @Override
    public void requestInstallRefer(LinkListener callBack) {
        installLinkCallBack = callBack;
        doInstallLinkCallBack();
    }

    @Override
    public void handleAppLink(Context activity, LinkListener callBack) {
        // Subscribes again only when no subscription is outstanding and no result is pending, that
        // is, after an earlier result was consumed.
        if(!hasRequestDeepLink&&deepLinkData==null){
            subscribeDeepLink();
        }
        deepLinkCallBack = callBack;
        doDeepLinkCallBack();
    }

    /**
     * Delivers only when both data and listener are present, then clears both so a repeated call
     * cannot deliver the same result twice.
     */
    private void doInstallLinkCallBack(){
        if (installLinkData != null && installLinkCallBack != null) {
            callBack(installLinkData, installLinkCallBack);

            installLinkCallBack = null;
            installLinkData = null;
        }
    }

    /**
     * Same one-shot handshake as the install path, applied to deep-link data.
     */
    private void doDeepLinkCallBack(){
        if (deepLinkData != null && deepLinkCallBack!= null) {
            callBack(deepLinkData, deepLinkCallBack);

            deepLinkCallBack = null;
            deepLinkData = null;
        }
    }

    private static void callBack(@NonNull LinkData linkData, @NonNull LinkListener linkListener) {
        linkListener.onLinkData(linkData);
    }

    /**
     * Polls every 3000 ms while the ID is empty; tryTime runs from 0 to 10, giving at most 11
     * reads, the last about 30 seconds after init.
     */
    private void tryGetAppsFlyerUIdWhenNonNull(int tryTime){
        String id = AppsFlyerLib.getInstance().getAppsFlyerUID(applicationContext);
        if(DEBUG) {
            String message = "tryGetAppsFlyerUIdWhenNonNull:" + id + ",tryTime:" + tryTime;
        }
        if(AdUnitValidator.isEmpty(id)){
            //防止线程一直跑着
            if(tryTime<10){
                ThreadHelper.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tryGetAppsFlyerUIdWhenNonNull(tryTime+1);
                    }
                },3000);
            }
        }else {
            // Publishes the first non-empty ID to DeviceIds; polling stops here.
            DeviceIds.setAppsFlyerId(id);
        }
    }

}
