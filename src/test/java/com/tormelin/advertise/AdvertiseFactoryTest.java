/*
 * Tests how AdvertiseFactory sets up its ad SDK apis. Covered: which apis initGroup builds for a
 * config type, the downgrade switch that disables ads and persists, reload, and an interceptor
 * that defers init until loadSdks. setUp resets static ad state and installs an Analytics provider
 * built as a dynamic Proxy. The proxy records each reportEvent as its first two arguments joined
 * by a space. tearDown removes the provider and resets again.
 */
package com.tormelin.advertise;

import static com.tormelin.advertise.AdTests.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cd.ads.AdsController;
import com.tormelin.analytics.Analytics;
import com.tormelin.storage.AppStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdvertiseFactoryTest {
    /**
     * Analytics reports and monitor calls, in the order they arrive.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        AdTests.reset();
        Analytics.setProvider((Analytics.Provider) Proxy.newProxyInstance(Analytics.Provider.class.getClassLoader(),
                new Class<?>[]{Analytics.Provider.class}, (proxy, method, args) -> {
                    if (method.getName().equals("reportEvent")) {
                        events.add(args[0] + " " + args[1]);
                    }
                    // Every call on the proxy, reportEvent included, returns null.
                    return null;
                }));
    }

    @After
    public void tearDown() {
        // Removed so that later tests do not report into this test's list.
        Analytics.setProvider(null);
        AdTests.reset();
    }

    // job A6
    @Test
    public void theFactoryFindsGatesInitialisesDowngradesAndReloadsTheSdks() {
        AdvertiseFactory.initGroup();
        assertTrue(AdvertiseFactory.hasApiFor(AdSdkType.MAX));
        // MAX initialisation is posted, so its single apiRequest report arrives only after the
        // drain.
        idle();
        assertEquals(1, events.size());
        assertTrue(events.get(0), events.get(0).startsWith("apiRequest ") && events.get(0).contains("MAX初始化聚合"));

        // group is cleared before each initGroup call, so every call builds the apis anew.
        AdvertiseFactory.group = null;
        AdConfig.adConfigType = 1;
        AdvertiseFactory.initGroup();
        // Config type 1 builds no MAX api.
        assertFalse(AdvertiseFactory.hasApiFor(AdSdkType.MAX));

        AdvertiseFactory.group = null;
        AdConfig.adConfigType = 99;
        // With downgrade on, initGroup builds no apis and loadAll loads none. The flag is stored
        // under DOWN_GRADE_KEY, an AdControl event is reported, and ads are disabled.
        AdvertiseFactory.setDownGrade(true);
        AdvertiseFactory.initGroup();
        assertFalse(AdvertiseFactory.hasApis());
        assertEquals(0, AdvertiseFactory.loadAll());
        assertTrue(AppStorage.getInstance().getBoolean(AdvertiseFactory.DOWN_GRADE_KEY, false));
        assertTrue(events.get(1).startsWith("AdControl "));
        assertFalse(AdsController.instance.isAdEnabled());
        assertFalse(AdvertiseFactory.canShowAds());

        // reload brings the MAX api back even though setDownGrade(true) was never undone.
        AdvertiseFactory.reload();
        assertTrue(AdvertiseFactory.hasApiFor(AdSdkType.MAX));
    }

    @Test
    public void aDeferredSdkWaitsUntilLoadSdksTakesIt() {
        // The app's interceptor is saved so finally can put it back for later tests.
        AdInterceptor app = AdvertiseFactory.interceptor;
        boolean[] defer = {true};
        // This monitor records completed inits and defers them while defer[0] is true; every other
        // check passes.
        AdvertiseFactory.setInterceptor(new AdInitMonitor() {
            public boolean onApiInitCompleted(AdSdkType sdkType, long durationMs) {
                events.add("monitor " + sdkType);
                return true;
            }

            public boolean shouldDeferInitOnLoadService(AdvertiseApi api) {
                return defer[0];
            }

            public boolean canLoadAd() {
                return true;
            }

            public boolean getGDPRResult() {
                return true;
            }

            public boolean canLoadByApi(ArrayList<AdvertiseApi> apis, AdvertiseApi api, AdSdkType sdkType, AdType adType, String adKey, android.os.Bundle extra) {
                return true;
            }
        });
        try {
            AdvertiseFactory.initGroup();
            // Deferred: the api is built, so hasLoadedApis is true, but it is held back from
            // hasApis.
            assertFalse(AdvertiseFactory.hasApis());
            assertTrue(AdvertiseFactory.hasLoadedApis());
            // Deferring stops before loadSdks, so the MAX api initialises now; loadSdks returns 1.
            defer[0] = false;
            assertEquals(1, AdvertiseFactory.loadSdks(AdSdkType.MAX));
            idle();
            assertTrue(AdvertiseFactory.hasApiFor(AdSdkType.MAX));
            // The monitor ran once, for MAX, and no analytics report reached the list during this
            // init.
            assertEquals(List.of("monitor MAX"), events);
        } finally {
            AdvertiseFactory.setInterceptor(app);
        }
    }
}
