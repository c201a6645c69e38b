/*
 * Connects the Facebook SDK to the app's analytics layer: registered as an AnalyticsApi service,
 * it initializes the SDK, forwards events and purchases to AppEventsLogger, and reports deferred
 * app links and install referrer data to LinkListeners. The static HAS_INIT flag is set only when
 * init finishes without an exception, and the logging and link methods return early until then, so
 * init must run before them. Link results travel as LinkData tagged with the FACEBOOK sdk type.
 */
package com.tormelin.facebooksdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.tormelin.advertise.AdSdkType;
import com.tormelin.analytics.Analytics;
import com.tormelin.analytics.AnalyticsApi;
import com.tormelin.analytics.AnalyticsApiAdapter;
import com.tormelin.analytics.LinkData;
import com.tormelin.analytics.LinkListener;
import com.tormelin.ViewUtils;
import com.tormelin.frame.ThreadHelper;
import com.tormelin.MetaDataUtils;
import com.tormelin.DeviceIds;
import com.tormelin.changdulib.ExceptionLogger;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.google.auto.service.AutoService;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.Currency;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import validation.AdUnitValidator;

@AutoService({AnalyticsApi.class})
public class FacebookInitiator extends AnalyticsApiAdapter {
    public static final String TAG = "FacebookInitiator";
    // Shared across instances and read by the static logPurchase methods; stays false if any step
    // of init throws.
    private static boolean HAS_INIT = false;
    private static final int CPU_COUNT = 1;
    private static final int CORE_POOL_SIZE = CPU_COUNT * 3;
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 4;
    private static final int KEEP_ALIVE = 1;
    private Application application;
    private String applicationId;
    private static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<Runnable>(3);

    // The currency must be an ISO 4217 code accepted by Currency.getInstance, which throws for
    // unknown codes; the price goes through BigDecimal(double), so 0.1 becomes its exact binary
    // value.
    public static void logPurchase(Activity activity, double price, String currency) {
        if (!HAS_INIT) {
            return;
        }

        AppEventsLogger logger = AppEventsLogger.newLogger(activity);
        logger.logPurchase(
                new BigDecimal(price),
                Currency.getInstance(currency));
    }

    public static void logPurchase(Activity activity, double price) {
        if (!HAS_INIT) {
            return;
        }
        // Uses "USD" as the currency when none is given.
        logPurchase(activity, price, "USD");
    }

    @Override
    public AdSdkType getSdkType() {
        return AdSdkType.FACEBOOK;
    }

    @Override
    public void handleAppLink(final Context context, final LinkListener listener) {
        if (!HAS_INIT) {
            return;
        }

        // The deferred link lookup needs an Activity behind the context; without one the listener
        // is never called.
        final Activity act = ViewUtils.getActivity(context);

        if (act == null) {
            return;
        }


        // Only a weak reference is held while the fetch is pending, so the callback does not keep
        // the Activity alive.
        final WeakReference<Activity> activityWeakReference = new WeakReference<>(act);
        AppLinkData.fetchDeferredAppLinkData(context, new AppLinkData.CompletionHandler() {
            @Override
            public void onDeferredAppLinkDataFetched(final AppLinkData appLinkData) {
                // With no deferred link the listener still gets a LinkData carrying only the sdk
                // type, delivered directly in this callback rather than posted to the UI thread.
                if (appLinkData == null) {
                    final LinkData linkData = createLinkData();
                    linkData.sdkType = AdSdkType.FACEBOOK.ordinal();
                    listener.onLinkData(linkData);
                    return;
                }
                final LinkData linkData = createLinkData();
                linkData.sdkType = AdSdkType.FACEBOOK.ordinal();

                // 获取Deep Link的链接
                Uri targetUrl = appLinkData.getTargetUri();
                linkData.link = targetUrl == null ? "" : targetUrl.toString();
                linkData.referrer = appLinkData.getRef();
                // 附加键值
                linkData.extras = appLinkData.getArgumentBundle();

                // If the Activity has been collected by now, the found link is dropped and the
                // listener is not called.
                if (activityWeakReference.get() != null) {
                    activityWeakReference.get().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onLinkData(linkData);
                        }
                    });
                }

            }
        });
    }

    private LinkData createLinkData() {
        final LinkData data = new LinkData();
        data.sdkType = AdSdkType.FACEBOOK.ordinal();
        return data;
    }

    @Override
    public void init(Context context) {
        try {
            // The Application comes from the context itself or its application context; it feeds
            // SDK startup, the client token lookup, the device id and activation.
            if (context instanceof Application) {
                application = (Application) context;
            } else if (context.getApplicationContext() instanceof Application) {
                application = (Application) context.getApplicationContext();
            }
            // The executor and debug flag are set before the isInitialized check, and
            // sdkInitialize is skipped when the SDK is already initialized, so repeated init calls
            // only reapply the settings.
            FacebookSdk.setExecutor(ThreadHelper.getExecutor());

            FacebookSdk.setIsDebugEnabled(false);
            if (!FacebookSdk.isInitialized()) {
                FacebookSdk.sdkInitialize(application);
            }
            FacebookSdk.setAutoLogAppEventsEnabled(true);
            FacebookSdk.setAdvertiserIDCollectionEnabled(true);
            String clientToken = MetaDataUtils.getMetaData(application, "com.facebook.sdk.ClientToken", "fb");
            FacebookSdk.setClientToken(clientToken);
            // Saved for requestInstallRefer, which passes it to the install referrer fetch.
            applicationId = FacebookSdk.getApplicationId();

            // Shares the SDK's anonymous device GUID through DeviceIds.
            String anonymousDeviceId = AppEventsLogger.getAnonymousAppDeviceGUID(application);
            DeviceIds.setAnonymousDeviceId(anonymousDeviceId);

            if (application != null) {
                AppEventsLogger.activateApp(application);
            }
            // Set last, so a throw anywhere above leaves event logging disabled.
            HAS_INIT = true;
        } catch (Throwable e) {
            ExceptionLogger.log(e);
            Analytics.reportException(e);
        }
    }

    @Override
    public void logEvent(String eventName) {

    }

    @Override
    public void logEvent(String key, String argv) {

    }

    @Override
    public void onReceive(Context mContext, Intent intent) {

    }

    @Override
    public void onEvent(Context mContext, String event, Bundle bundle) {
        if (!HAS_INIT) {
            return;
        }

        // Events whose name starts with "admob_" are not forwarded to Facebook.
        if(event != null && event.startsWith("admob_")) {
            return;
        }

        // A new AppEventsLogger is created for each event from the given context.
        AppEventsLogger logger = AppEventsLogger.newLogger(mContext);
        logger.logEvent(event, bundle);
    }

    @Override
    public void requestInstallRefer(final LinkListener linkListener) {
        // The install referrer is fetched on a background thread on every API level except 28;
        // super.requestInstallRefer runs afterwards in all cases without waiting for it.
        if (Build.VERSION.SDK_INT != 28) {
            ThreadHelper.execute(new Runnable() {
                @Override
                public void run() {
                    MetaInstallReferrerDetail detail = MetaInstallReferrerFetcher.INSTANCE.fetch(application, applicationId);
                    // A null result means no referrer detail and the listener is not called;
                    // otherwise it is called on the background thread.
                    if (detail == null) {
                        return;
                    }
                    if (linkListener != null) {
                        final LinkData linkData = createLinkData();
                        linkData.link = detail.installReferrer;
                        linkData.referrer = detail.toJsonStr();
                        linkData.timestamp = detail.actualTimestamp;
                        linkListener.onLinkData(linkData);
                    }
                }
            });
        }
        super.requestInstallRefer(linkListener);
    }

    @Override
    public void logEvent(Context mContext, String event, Map<String, String> argvs) {
        if (!HAS_INIT) {
            return;
        }

        AppEventsLogger logger = null;
        Bundle bundle = null;
        // Only the four event names below are forwarded; any other name is ignored.
        switch (event) {
            case "ACHIEVED_LEVEL":
                logger = AppEventsLogger.newLogger(mContext);
                bundle = new Bundle();
                // The achievement events are logged with fixed content ids, 10 here and 5 below,
                // regardless of argvs.
                bundle.putInt(AppEventsConstants.EVENT_PARAM_CONTENT_ID, 10);
                logger.logEvent(AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL, bundle);
                break;
            case "UNLOCKED_ACHIEVEMENT":
                logger = AppEventsLogger.newLogger(mContext);
                bundle = new Bundle();
                bundle.putInt(AppEventsConstants.EVENT_PARAM_CONTENT_ID, 5);
                logger.logEvent(AppEventsConstants.EVENT_NAME_UNLOCKED_ACHIEVEMENT, bundle);
                break;
            case "TYPE_PURCHASE":
                double price = 0;
                try {
                    String priceStr = argvs.get("price");
                    // A missing price or unparseable price text leaves the price at 0.
                    price = Double.valueOf(priceStr);
                } catch (NumberFormatException | NullPointerException e) {
                    e.printStackTrace();
                }
                String currency = argvs.get("currency");
                Currency purchaseCurrency;
                try {
                    purchaseCurrency = Currency.getInstance(currency);
                } catch (RuntimeException e) {
                    // A missing or unknown currency falls back to "USD", as in the impression branch.
                    purchaseCurrency = Currency.getInstance("USD");
                }
                logger = AppEventsLogger.newLogger(mContext);
                logger.logPurchase(
                        new BigDecimal(price),// BigDecimal
                        purchaseCurrency);//标明货币单位。
                break;

            case "AdImpression":
                // The impression value arrives as text; missing or unparseable text leaves it at
                // 0, and a zero value logs nothing.
                String adImpValueStr = argvs.get("impressionValue");
                double adImpValue = 0.0d;
                try {
                    adImpValue = Double.parseDouble(adImpValueStr);
                } catch (Throwable e) {
                    ExceptionLogger.log(e);
                }

                if (adImpValue != 0) {
                    AppEventsLogger logger2 = AppEventsLogger.newLogger(mContext);
                    Bundle bundle2 = new Bundle();

                    String adplatform = argvs.get("ad_platform");
                    if ("admob".equals(adplatform)) {
                        // 如果是admob平台，adImpValue 需要除以 1000000
                        adImpValue = adImpValue / 1000000;
                    }

                    String adsource = argvs.get("ad_source");
                    if (adsource == null) adsource = "";
                    String adCurrency = argvs.get("currency");
                    // The currency falls back to "USD" when AdUnitValidator rejects it; the other
                    // fields may be null and are stored as they are.
                    if (AdUnitValidator.isInvalid(adCurrency)) adCurrency = "USD";
                    String adFormat = argvs.get("ad_format");
                    String adUnitName = argvs.get("ad_unit_name");

                    bundle2.putString("fb_currency", adCurrency);
                    // The ad format is stored under both ad_type and ad_format.
                    bundle2.putString("ad_type", adFormat);
                    bundle2.putString("ad_source", adsource);
                    bundle2.putString("ad_format", adFormat);
                    bundle2.putString("ad_unit_name", adUnitName);
                    bundle2.putString("ad_platform", adplatform);
                    logger2.logEvent(
                            "AdImpression",
                            adImpValue,
                            bundle2);
                }
                break;
            default:
                break;
        }
    }
}
