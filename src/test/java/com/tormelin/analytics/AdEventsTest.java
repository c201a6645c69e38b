/*
 * Registers an anonymous AnalyticsApiAdapter with AnalyticsManager for each test and records what
 * reaches it, to check that ad code forwards its analytics. Bundle events are recorded as "name
 * bundle", and map events by name, with AdImpression expanded into its value, platform and unit
 * name. tearDown removes the provider, because the manager's list outlives the test and would keep
 * recording.
 */
package com.tormelin.analytics;

import static com.tormelin.advertise.AdTests.idle;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Bundle;

import com.tormelin.advertise.AdTests;
import com.tormelin.advertise.RewardAdvertiseImpl;
import com.tormelin.reader.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdEventsTest {
    private final List<String> events = new ArrayList<>();
    private final AnalyticsApi provider = new AnalyticsApiAdapter() {
        public void init(Context context) {
        }

        public void logEvent(String event) {
        }

        public void logEvent(String key, String value) {
        }

        public void logEvent(Context context, String event, Map<String, String> params) {
            events.add(event.equals("AdImpression") ? event + " " + params.get("impressionValue") + " " + params.get("ad_platform")
                    + " " + params.get("ad_unit_name") : event);
        }

        public void onEvent(Context context, String event, Bundle bundle) {
            events.add(event + " " + bundle);
        }
    };

    @Before
    public void setUp() {
        AdTests.reset();
        AnalyticsManager.getInstance().getApis().add(provider);
    }

    @After
    public void tearDown() {
        AnalyticsManager.getInstance().getApis().remove(provider);
    }

    // job A10
    @Test
    public void adEventsSdkInitAndPaidRevenueReachTheAnalyticsProviders() {
        // The show call needs a live activity to put the ad screen over.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("unit", "v1");
        // The impl passes the event and its Bundle through unchanged; showing an ad loaded at 0.25
        // then logs apiRequest and an AdImpression carrying 0.25, applovin and v1, in that order.
        new RewardAdvertiseImpl(RuntimeEnvironment.getApplication()).onEvent("reward_click", bundle);
        AdTests.load("v1", 0.25).show(activity, new AdTests.Recorder());
        idle();
        assertEquals(List.of("reward_click " + bundle, "apiRequest", "AdImpression 0.25 applovin v1"), events);
    }
}
