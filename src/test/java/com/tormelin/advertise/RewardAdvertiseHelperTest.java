/*
 * Exercises RewardAdvertiseHelper's request chain under Robolectric. Each test hands it a list of
 * ad requests, an option Bundle, a recording listener and a config whose failure callback collects
 * one string per failed item. It then drains the main looper with AdTests.idle or idleFor and
 * checks the order of failures, listener calls and the warehouse cache. AdTests.reset runs before
 * each test because RewardAdvertiseWareHouse is reached through getInstance and its cache would
 * otherwise carry over between tests.
 */
package com.tormelin.advertise;

import static com.tormelin.advertise.AdTests.idle;
import static com.tormelin.advertise.AdTests.idleFor;
import static com.tormelin.advertise.AdTests.load;
import static com.tormelin.advertise.AdTests.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.os.Bundle;

import com.applovin.mediation.ads.MaxRewardedAd;
import com.tormelin.frame.FrameState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RewardAdvertiseHelperTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final RewardAdvertiseHelper helper = new RewardAdvertiseHelper(null);
    private final AdTests.Recorder listener = new AdTests.Recorder();
    private final List<String> failedItems = new ArrayList<>();
    /**
     * Each failed item is recorded as "adUnitId errorCode", so a test can assert which items of
     * the chain failed, with which code and in what order.
     */
    private final AdvertiseHelper.AdvertiseConfig config = (error, request) -> failedItems.add(request.adUnitId + " " + error.errorCode);

    @Before
    public void setUp() {
        AdTests.reset();
    }

    /**
     * Switches on the per-item timeout, so an item that gives no answer within the given seconds
     * is reported and the next item is tried; the second test shows this at 2 s.
     */
    private static Bundle perItemTimeout(int seconds) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_ADVERTISE_PER_ITEM_TIMEOUT_ENABLED", true);
        bundle.putInt("KEY_ADVERTISE_PER_ITEM_TIMEOUT_SECONDS", seconds);
        return bundle;
    }

    // job A5
    @Test
    public void theChainFallsBackAlongTheListAndTheBestValueWins() {
        // The ADMOB request comes first and fails with 9999, so the chain falls back to h2; the
        // listener sees only h2's load, never x1.
        AdvertiseHelper.AdRequest admob = new AdvertiseHelper.AdRequest("x1", AdSdkType.ADMOB, AdType.REWARDED_VIDEO, false);
        helper.requestAdvertise(app, List.of(admob, request("h2", false)), new Bundle(), listener, config);
        idle();
        assertEquals(List.of("x1 9999"), failedItems);
        assertEquals(List.of("load h2"), listener.calls);

        // h4 is already cached at 0.9 while h3 bids 0.1, so the listener gets the cached h4
        // because its value is higher, and h3's fresh ad is left as the only cache key.
        LoadedAd dear = load("h4", 0.9);
        RewardAdvertiseWareHouse.getInstance().cacheLoaded(dear);
        MaxRewardedAd.getInstance("h3").bidRevenue = 0.1;
        AdTests.Recorder second = new AdTests.Recorder();
        helper.requestAdvertise(app, List.of(request("h3", true), request("h4", true)), perItemTimeout(15), second, config);
        // The 300 ms lets the delayed start of the chain run; the idle that follows drains the
        // callbacks it posts.
        idleFor(300);
        idle();
        assertSame(dear, second.loaded);
        assertEquals(List.of("h3"), RewardAdvertiseWareHouse.getInstance().getCacheKeys());
    }

    @Test
    public void anItemThatDoesNotAnswerInTimeGivesWayToTheNext() {
        // With FrameState.blocked set, t1 never answers, so only the 2-second per-item timeout
        // moves the chain on.
        FrameState.blocked = true;
        helper.requestAdvertise(app, List.of(request("t1", true), request("t2", false), request("t3", false)), perItemTimeout(2), listener, config);
        // At 1999 ms nothing has failed; one more millisecond reaches 2 s × 1000 = 2000 ms, when
        // t1 is reported with 9998 and t2 is loaded.
        idleFor(1999);
        assertEquals(List.of(), failedItems);
        idleFor(1);
        idle();
        assertEquals(List.of("t1 9998"), failedItems);
        assertEquals(List.of("load t2"), listener.calls);
        // t2 has answered, so another full 2 s adds no second timeout report.
        idleFor(2000);
        assertEquals(List.of("t1 9998"), failedItems);
    }

    @Test
    public void cacheOnlyWithoutACachedAdAndAnEmptyListEndWithOneError() {
        Bundle cacheOnly = new Bundle();
        cacheOnly.putBoolean("KEY_USE_ADVERTISE_CACHE_ONLY", true);
        // Each request ends with exactly one error call: cache-only with nothing cached gives
        // 9996, and an empty list gives 9999 with the message "No available ad.".
        helper.requestAdvertise(app, List.of(request("e1", false)), cacheOnly, listener, config);
        helper.requestAdvertise(app, List.of(), new Bundle(), listener, config);
        idle();
        assertEquals(List.of("error 9996", "error 9999"), listener.calls);
        assertEquals("No available ad.", listener.error.errorMessage);
    }
}
