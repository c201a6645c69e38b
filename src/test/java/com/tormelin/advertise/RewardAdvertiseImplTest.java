/*
 * Drives RewardAdvertiseImpl from a real MainActivity. loadAdvertise runs the chain and, after
 * DEFAULT_DELAY_MS, starts AdvertiseAttachActivity over the caller; creating that screen plays the
 * ad and sends exposure, reward and close to the listener. The remaining tests cover the cache.
 * Ads that arrive when they can no longer be shown (finished activity, request timeout, cancel,
 * onPause) land in the warehouse. tryShowCache serves from the warehouse at once, and
 * prepareAdvertise preloads through AdvertiseRewardLoadActivity.
 */
package com.tormelin.advertise;

import static com.tormelin.advertise.AdTests.idle;
import static com.tormelin.advertise.AdTests.idleFor;
import static com.tormelin.advertise.AdTests.load;
import static com.tormelin.advertise.AdTests.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.applovin.mediation.ads.MaxRewardedAd;
import com.tormelin.reader.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

// The ad classes are instrumented, so their wall-clock checks follow the looper's clock.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tormelin.advertise")
public class RewardAdvertiseImplTest {
    private MainActivity activity;
    private RewardAdvertiseImpl impl;
    private final AdTests.Recorder listener = new AdTests.Recorder();

    @Before
    public void setUp() {
        AdTests.reset();
        // A fully set-up activity is needed: the impl starts the ad screen from it and refuses one
        // that is finishing, as the second test shows.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        impl = new RewardAdvertiseImpl(activity);
    }

    /**
     * Pops the next activity the shadow saw started and fails unless it is the ad screen, so
     * calling it too early or twice fails the test.
     */
    private Intent nextShown() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdvertiseAttachActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    // job A1
    @Test
    public void loadShowsTheAdOverTheActivityAndTheRewardReachesTheListener() {
        impl.loadAdvertise(activity, List.of(request("a1", false)), new Bundle(), listener, null);
        idle();
        // Both load callbacks reach the listener before anything is shown; the screen itself comes
        // only after the delay below.
        assertEquals(List.of("loaded a1", "load a1"), listener.calls);
        // The ad screen is started only once DEFAULT_DELAY_MS has passed, so nextShown would fail
        // before this point.
        idleFor(RewardAdvertiseImpl.DEFAULT_DELAY_MS);
        Intent shown = nextShown();
        idleFor(1000);
        // The show flag is already true while the attach screen has not been created yet.
        assertTrue(RewardAdvertiseHelper.isIsRewardAdShow());

        // Creating the attach activity from the started intent plays the ad. After the close, the
        // screen finishes itself, the show flag drops and the loaded ad is no longer valid, so it
        // can't be shown a second time.
        AdvertiseAttachActivity attach = Robolectric.buildActivity(AdvertiseAttachActivity.class, shown).setup().get();
        idle();
        assertEquals(List.of("loaded a1", "load a1", "exposure", "reward", "close"), listener.calls);
        assertTrue(attach.isFinishing());
        assertFalse(RewardAdvertiseHelper.isIsRewardAdShow());
        assertFalse(listener.loaded.isValid());
    }

    @Test
    public void anAdLoadedForAFinishedActivityIsReportedAndKeptInTheCache() {
        // The activity is finished before the load, so the ad that arrives is reported with 9999
        // and kept in the cache rather than shown.
        activity.finish();
        impl.loadAdvertise(activity, List.of(request("a2", false)), new Bundle(), listener, null);
        idle();
        assertEquals(9999, listener.error.errorCode);
        assertEquals("The activity is not valid.", listener.error.errorMessage);
        assertEquals(List.of("a2"), impl.getWarehouseList());
    }

    @Test
    public void anAdThatLoadsAfterTheRequestTimeoutIsReportedAndKeptInTheCache() {
        // With a 10 s limit and a 20 s fill, the listener ends with a 9998 error whose message
        // names the 10 s, and the ad that still arrives is cached.
        AdConfig.requestTimeoutSeconds = 10;
        MaxRewardedAd.getInstance("a3").fillDelayMillis = 20000;
        impl.loadAdvertise(activity, List.of(request("a3", false)), new Bundle(), listener, null);
        idleFor(20000);
        assertEquals(List.of("loaded a3", "load a3", "error 9998"), listener.calls);
        assertEquals("Request timed out after 10s", listener.error.errorMessage);
        assertEquals(List.of("a3"), impl.getWarehouseList());
    }

    // job A2
    @Test
    public void tryShowCacheShowsACachedAdOrAnswersFalse() {
        // With an empty cache, tryShowCache answers false without touching the listener. Once c1
        // is cached, it answers true, calls the listener at once, takes c1 out of the warehouse
        // and still shows the screen after the usual delay.
        assertFalse(impl.tryShowCache(activity, List.of(request("c1", true)), new Bundle(), listener));
        assertTrue(listener.calls.isEmpty());

        RewardAdvertiseWareHouse.getInstance().cacheLoaded(load("c1", 0));
        assertTrue(impl.tryShowCache(activity, List.of(request("c1", true)), new Bundle(), listener));
        assertEquals(List.of("load c1", "loaded c1"), listener.calls);
        assertEquals(List.of(), impl.getWarehouseList());
        idleFor(RewardAdvertiseImpl.DEFAULT_DELAY_MS);
        nextShown();
    }

    // job A3
    @Test
    public void prepareAdvertisePreloadsAndTheWarehouseCallsManageTheCache() {
        // The preload borrows an AdvertiseRewardLoadActivity started from the application context
        // after 300 ms. The updateWarehouse call made before the looper runs leaves only w2 in the
        // warehouse, and the prepare queue is drained at the end.
        impl.prepareAdvertise(List.of(request("w1", true), request("", true), request("w2", true)), new Bundle());
        impl.updateWarehouse(new ArrayList<>(List.of("w2")));
        idleFor(300);
        Intent lent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AdvertiseRewardLoadActivity.class.getName(), lent.getComponent().getClassName());
        idle();
        assertEquals(List.of("w2"), impl.getWarehouseList());
        assertTrue(RewardAdvertiseWareHouse.getInstance().prepareQueue.isEmpty());

        // cacheLoaded and addCache both append in insertion order; getCachedCount counts only the
        // units it is given, here 1 for w2.
        RewardAdvertiseWareHouse.getInstance().cacheLoaded(load("w3", 0));
        RewardAdvertiseWareHouse.getInstance().addCache(load("w4", 0));
        assertEquals(1, impl.getCachedCount(new String[]{"w2"}));
        assertEquals(List.of("w2", "w3", "w4"), impl.getWarehouseList());
        impl.clearWarehouseAll();
        assertEquals(List.of(), impl.getWarehouseList());
    }

    @Test
    public void aPreloadThatAnswersAfterItsTimeoutLeavesTheNextLoadInFlight() {
        // s1 answers after its timeout yet is still cached. By 16.5 s the chain has moved on to
        // s2, which is still loading and lands 10 s later.
        MaxRewardedAd.getInstance("s1").fillDelayMillis = 16000;
        MaxRewardedAd.getInstance("s2").fillDelayMillis = 10000;
        impl.prepareAdvertise(List.of(request("s1", true), request("s2", true)), new Bundle());
        idleFor(16500);
        assertTrue(RewardAdvertiseWareHouse.getInstance().isCurrentAdUnit("s2"));
        assertEquals(List.of("s1"), impl.getWarehouseList());
        idleFor(10000);
        assertEquals(List.of("s1", "s2"), impl.getWarehouseList());
    }

    // job A4
    @Test
    public void aCancelledRequestGivesOneErrorAndItsLateAdGoesToTheCache() {
        // A cancel with no request pending does nothing visible.
        impl.cancelRequest();
        impl.loadAdvertise(activity, List.of(request("p1", true)), new Bundle(), listener, null);
        idleFor(299);
        // Runs only the next queued task, leaving the load pending when pause, resume and the two
        // cancels arrive; together they yield exactly one 9995 error, and draining later adds no
        // call while the late p1 ad is cached.
        shadowOf(activity.getMainLooper()).runOneTask();
        impl.onPause();
        impl.onResume();
        impl.cancelRequest();
        impl.cancelRequest();
        assertEquals(List.of("error 9995"), listener.calls);
        idle();
        assertEquals(List.of("error 9995"), listener.calls);
        assertEquals(List.of("p1"), impl.getWarehouseList());
    }

    @Test
    public void afterOnPauseALateAdIsCachedInsteadOfShown() {
        // Pausing right after the request means the listener never hears anything and the ad that
        // arrives goes to the cache.
        impl.loadAdvertise(activity, List.of(request("p2", true)), new Bundle(), listener, null);
        impl.onPause();
        idleFor(300);
        idle();
        assertTrue(listener.calls.isEmpty());
        assertEquals(List.of("p2"), impl.getWarehouseList());
    }
}
