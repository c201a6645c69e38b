/*
 * Robolectric tests for MaxAdvertiseImpl against the MAX rewarded-ad stub, with AdTests.idle
 * draining queued work and AdTests.Recorder logging load and show callbacks. One test runs init,
 * load, show and reload and checks the value data attached to the loaded ad; the other checks
 * which requests and inits are refused.
 */
package com.tormelin.maxadvertise;

import static com.tormelin.advertise.AdTests.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.applovin.mediation.ads.MaxRewardedAd;
import com.tormelin.advertise.AdInitCallback;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdTests;
import com.tormelin.advertise.AdType;
import com.tormelin.advertise.GdprCallback;
import com.tormelin.reader.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MaxAdvertiseImplTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Records the SDK names reported by the init callback, in order.
     */
    private final List<String> inits = new ArrayList<>();
    private final AdInitCallback initCallback = new AdInitCallback() {
        public void onInitComplete(AdSdkType sdkType) {
            inits.add(sdkType.name());
        }

        public void onEvent(String event, Bundle bundle) {
        }
    };

    // job A9
    @Test
    public void maxInitialisesLoadsShowsAndValuesARewardedAd() {
        MaxAdvertiseImpl max = new MaxAdvertiseImpl();
        max.init(app, initCallback);
        idle();
        assertEquals(List.of("MAX"), inits);

        // The stub's bid revenue for unit m1 is set before loading, and it feeds the loaded ad's
        // value data.
        MaxRewardedAd.getInstance("m1").bidRevenue = 0.5;
        AdTests.Recorder loads = new AdTests.Recorder();
        assertTrue(max.requestAdvertise(app, AdSdkType.MAX, AdType.REWARDED_VIDEO, "m1", new Bundle(), loads));
        assertTrue(max.requestAdvertise(app, AdSdkType.MAX, AdType.REWARDED_VIDEO, "m1", new Bundle(), loads));
        // Both requests are accepted, but the second, made before the first has loaded, fails at
        // once with error 9999.
        assertEquals(List.of("error 9999"), loads.calls);
        idle();
        assertEquals(List.of("error 9999", "load m1"), loads.calls);
        assertEquals("0.5", loads.loaded.valueInfo.get("valueMicros"));
        // valueMicros is the raw revenue, while valueMicrosSa scales it: 0.5 becomes 5000, that
        // is, times 10,000.
        assertEquals("5000", loads.loaded.valueInfo.get("valueMicrosSa"));
        assertEquals("Max", loads.loaded.valueInfo.get("platform"));

        AdTests.Recorder shows = new AdTests.Recorder();
        MaxRewardedAd.getInstance("m1").bidRevenue = 0.75;
        loads.loaded.show(Robolectric.buildActivity(MainActivity.class).setup().get(), shows);
        idle();
        assertEquals(List.of("exposure", "reward", "close"), shows.calls);
        // The value was fixed at load, so raising the bid to 0.75 before showing leaves 5000.
        assertEquals("5000", loads.loaded.valueInfo.get("valueMicrosSa"));
        assertFalse(loads.loaded.isValid());
        assertTrue(max.requestAdvertise(app, AdSdkType.MAX, AdType.REWARDED_VIDEO, "m1", new Bundle(), loads));
        idle();
        // Once shown, the ad is spent; a fresh load picks up 0.75, giving 7500.
        assertEquals("7500", loads.loaded.valueInfo.get("valueMicrosSa"));
    }

    @Test
    public void otherSdksFormatsAndAWithheldConsentAreRefused() {
        MaxAdvertiseImpl max = new MaxAdvertiseImpl();
        AdTests.Recorder loads = new AdTests.Recorder();
        max.setGDPRUpdate(new GdprCallback() {
            public boolean canRequestAds() {
                return false;
            }

            public boolean getGDPRResult() {
                return false;
            }
        });
        // With consent withheld, requests are refused even before init, and init then reports
        // nothing.
        assertFalse(max.requestAdvertise(app, AdSdkType.MAX, AdType.REWARDED_VIDEO, "m2", null, loads));
        max.init(app, initCallback);
        idle();
        assertEquals(List.of(), inits);
        assertFalse(max.requestAdvertise(app, AdSdkType.ADMOB, AdType.REWARDED_VIDEO, "m2", null, loads));
        // Any other SDK type, or an ad type of NONE, is refused without calling the recorder.
        assertFalse(max.requestAdvertise(app, AdSdkType.MAX, AdType.NONE, "m2", null, loads));
        assertTrue(loads.calls.isEmpty());
    }
}
