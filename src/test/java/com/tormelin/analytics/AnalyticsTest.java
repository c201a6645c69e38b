/*
 * Tests that the Analytics facade fans events out to every provider the manager loaded.
 * RecordingApi and FailingApi are built by the service loader rather than by the test, so they
 * write into static lists the test can read. Before each test, clear empties those lists and calls
 * Analytics.setProvider(null).
 */
package com.tormelin.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import com.tormelin.advertise.AdError;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// The providers are listed in the test resources' META-INF/services file, found as the app finds its SDK providers.
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    static final List<String> events = new ArrayList<>();
    static final List<Map<String, String>> params = new ArrayList<>();

    public static class RecordingApi extends AnalyticsApiAdapter {
        public void init(Context context) {
            events.add("init");
        }

        public void logEvent(String event) { }
        public void logEvent(String key, String value) { }

        public void logEvent(Context context, String event, Map<String, String> map) {
            // The provider always receives the application context, even for the facade calls
            // below that pass none.
            assertSame(RuntimeEnvironment.getApplication(), context);
            events.add(event);
            params.add(map);
        }

        public void onEvent(Context context, String event, Bundle bundle) {
            events.add(event + " " + bundle.getString("unit"));
        }
    }

    /**
     * Throws from the map form of logEvent only; its Bundle onEvent still records, which gives the
     * second "AdImpression u2" below.
     */
    public static class FailingApi extends RecordingApi {
        @Override
        public void logEvent(Context context, String event, Map<String, String> map) {
            throw new IllegalStateException("provider fault");
        }
    }

    @Before
    public void clear() {
        events.clear();
        params.clear();
        Analytics.setProvider(null);
    }

    // job F1
    @Test
    public void eventsPurchasesAndErrorsReachEveryProvider() {
        // Values are passed on as strings, so the double 2.5 arrives as "2.5".
        Map<String, Object> purchase = new HashMap<>();
        purchase.put("price", 2.5);
        purchase.put("currency", "USD");
        Analytics.trackEvent("TYPE_PURCHASE_INAPP", purchase);
        Analytics.reportException(new IllegalStateException("broken"));
        // The failure reaches providers as ad_failure, with the code as the string "9998", the
        // unit under ad_unit and the position name under position.
        Analytics.reportAdvertiseFailure(new AdError(AdSdkType.MAX, AdType.REWARDED_VIDEO, "", "u1", 9998, "timeout"), "rewardAdLoad", false);

        assertEquals(List.of("TYPE_PURCHASE_INAPP", "exception", "ad_failure"), events);
        assertEquals("2.5", params.get(0).get("price"));
        assertEquals("USD", params.get(0).get("currency"));
        assertTrue(params.get(1).get("exception").contains("broken"));
        assertEquals("9998", params.get(2).get("code"));
        assertEquals("u1", params.get(2).get("ad_unit"));
        assertEquals("rewardAdLoad", params.get(2).get("position"));
    }

    @Test
    public void aProviderThatFailsDoesNotStopTheOthersNorTheCaller() {
        Bundle bundle = new Bundle();
        bundle.putString("unit", "u2");
        // The Bundle event reaches both providers' onEvent. reportClickValue becomes a map event
        // named click with the JSON under "value", and FailingApi's throw stops neither
        // RecordingApi nor the caller.
        AnalyticsManager.getInstance().logEvent(RuntimeEnvironment.getApplication(), "AdImpression", bundle);
        Analytics.reportClickValue("{\"id\":1}");
        assertEquals(List.of("AdImpression u2", "AdImpression u2", "click"), events);
        assertEquals("{\"id\":1}", params.get(0).get("value"));
    }
}
