/*
 * Tests the AppsFlyer and Facebook providers that AnalyticsManager starts. Install referrer and
 * attribution data reach a callback as LinkData, the launch deep link is handed over once, and
 * events and ad revenue are translated into each SDK's calls. @Before takes any pending app link
 * and runs init again so each test works on its own application. The AppsFlyerLib instance's
 * recorded events and revenues are cleared before the translation checks.
 */
package com.tormelin.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import com.appsflyer.AFAdRevenueData;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.MediationNetwork;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.tormelin.DeviceIds;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.analytics.appsflyer.AnalyticsAppsflyerImpl;
import com.tormelin.commonlib.Await;
import com.tormelin.facebooksdk.FacebookInitiator;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// The providers start with the app (ApplicationReader -> Analytics.initialize -> AnalyticsManager).
@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {
    private final List<LinkData> links = new ArrayList<>();
    private final AppsFlyerLib appsFlyer = AppsFlyerLib.getInstance();

    /**
     * Returns the first registered provider of the given class and fails the test if the manager
     * holds none.
     */
    private <T> T provider(Class<T> type) {
        for (AnalyticsApi api : AnalyticsManager.getInstance().getApis()) {
            if (type.isInstance(api)) {
                return type.cast(api);
            }
        }
        throw new AssertionError(type + " not found");
    }

    @Before
    public void start() {
        // the app's start ran once per class loader: a link an earlier test's screen left is taken,
        // then the providers start on this test's app
        AnalyticsManager.getInstance().handleAppLink(RuntimeEnvironment.getApplication(), link -> { });
        AnalyticsManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    // job F2
    @Test
    public void appsFlyerStartsWithAttributionAndSendsEventsAndAdRevenue() {
        AnalyticsAppsflyerImpl impl = provider(AnalyticsAppsflyerImpl.class);
        // After the looper runs, one LinkData arrives with the APPSFLYER ordinal, an empty link
        // and data JSON marking a first launch; the AppsFlyer UID is also copied into DeviceIds.
        impl.requestInstallRefer(links::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("your-appsflyer-key", appsFlyer.appKey);
        assertEquals(appsFlyer.getAppsFlyerUID(null), DeviceIds.getAppsFlyerId());
        assertEquals(AdSdkType.APPSFLYER.ordinal(), links.get(0).sdkType);
        assertEquals("", links.get(0).link);
        assertTrue(links.get(0).data.contains("\"is_first_launch\":true"));

        appsFlyer.events.clear();
        appsFlyer.adRevenues.clear();
        // add_to_cart becomes af_add_to_cart with the price parsed to the float 2.5 under
        // af_price. AdImpression becomes ad revenue instead of an event: 2500 / 1,000,000 = 0.0025
        // USD, and admob maps to GOOGLE_ADMOB.
        AnalyticsManager.getInstance().logEvent(RuntimeEnvironment.getApplication(), "add_to_cart", Map.of("name", "b1", "price", "2.5", "currency", "USD"));
        AnalyticsManager.getInstance().logEvent(RuntimeEnvironment.getApplication(), "AdImpression", Map.of("impressionValue", "2500", "ad_platform", "admob", "ad_source", "admob"));
        assertEquals(List.of("af_add_to_cart"), appsFlyer.events);
        assertEquals(2.5f, appsFlyer.eventValues.get(0).get("af_price"));
        AFAdRevenueData revenue = appsFlyer.adRevenues.get(0);
        assertEquals(0.0025, revenue.revenue, 1e-9);
        assertEquals(MediationNetwork.GOOGLE_ADMOB, revenue.mediationNetwork);
        assertEquals("USD", revenue.currencyIso4217Code);
    }

    @Test
    public void appsFlyerHandsTheLaunchLinkOnceAndDropsWorthlessEvents() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        AnalyticsAppsflyerImpl impl = provider(AnalyticsAppsflyerImpl.class);
        // The URL-encoded deep_link_value is decoded into the link, the other query parameters
        // such as c go into the data JSON, and a second call delivers nothing.
        android.content.Intent launch = new android.content.Intent(android.content.Intent.ACTION_VIEW,
                Uri.parse("https://go.example/x?deep_link_value=ndaction%3Areadbook%3Fbookid%3D7&c=promo"));
        Activity activity = Robolectric.buildActivity(Activity.class, launch).create().get();
        impl.handleAppLink(activity, links::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, links.size());
        assertEquals("ndaction:readbook?bookid=7", links.get(0).link);
        assertEquals("promo", new JSONObject(links.get(0).data).getString("c"));
        impl.handleAppLink(activity, links::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, links.size());

        appsFlyer.events.clear();
        appsFlyer.adRevenues.clear();
        // A zero-value impression and an unknown event name produce neither an event nor a revenue
        // record.
        impl.logEvent(activity, "AdImpression", Map.of("impressionValue", "0", "ad_platform", "applovin"));
        impl.logEvent(activity, "unknown_event", Map.of());
        assertTrue(appsFlyer.events.isEmpty());
        assertTrue(appsFlyer.adRevenues.isEmpty());
    }

    /**
     * Registered under Facebook's referrer authority, it returns a row only when the last path
     * segment equals the app id, so the provider must query with its own app id.
     */
    public static class MetaReferrer extends ContentProvider {
        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"install_referrer", "is_ct", "actual_timestamp"});
            if (uri.getLastPathSegment().equals(FacebookSdk.getApplicationId())) {
                cursor.addRow(new Object[]{"ndaction:readbook?bookid=9", 1, 1700000000L});
            }
            return cursor;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    // job F3
    @Test
    public void facebookStartsAndHandsTheReferrerAndLogsEvents() {
        assertTrue(FacebookSdk.isInitialized());
        assertEquals("your-facebook-app-id", FacebookSdk.getApplicationId());
        assertTrue(DeviceIds.getAnonymousDeviceId().startsWith("XZ"));
        FacebookInitiator facebook = provider(FacebookInitiator.class);

        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // An activity without a link still yields a FACEBOOK LinkData with a null link; delivery
        // is asynchronous, hence the waits.
        facebook.handleAppLink(activity, links::add);
        Await.until(() -> links.size() == 1);
        assertEquals(AdSdkType.FACEBOOK.ordinal(), links.get(0).sdkType);
        assertNull(links.get(0).link);

        Robolectric.setupContentProvider(MetaReferrer.class, "com.facebook.katana.provider.InstallReferrerProvider");
        // The install_referrer column becomes the link and actual_timestamp becomes the timestamp.
        facebook.requestInstallRefer(links::add);
        Await.until(() -> links.size() == 2);
        assertEquals("ndaction:readbook?bookid=9", links.get(1).link);
        assertEquals(1700000000L, links.get(1).timestamp);

        // Debug mode with APP_EVENTS logging makes the SDK write logged events to the log, which
        // ShadowLog captures. TYPE_PURCHASE shows as fb_mobile_purchase with EUR, admob_click is
        // dropped and open_book passes through.
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        ShadowLog.clear();
        facebook.logEvent(activity, "TYPE_PURCHASE", Map.of("price", "4.99", "currency", "EUR"));
        facebook.onEvent(activity, "admob_click", null);
        facebook.onEvent(activity, "open_book", null);
        String logged = ShadowLog.getLogs().toString();
        assertTrue(logged, logged.contains("fb_mobile_purchase") && logged.contains("EUR"));
        assertTrue(logged.contains("open_book"));
        assertTrue(!logged.contains("admob_click"));
        // a purchase without a price or a currency is still logged, in USD without a currency
        ShadowLog.clear();
        facebook.logEvent(activity, "TYPE_PURCHASE", Map.of("currency", "EUR"));
        facebook.logEvent(activity, "TYPE_PURCHASE", Map.of("price", "1.99"));
        logged = ShadowLog.getLogs().toString();
        assertTrue(logged, logged.contains("EUR") && logged.contains("USD"));
    }
}
