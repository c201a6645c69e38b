/*
 * Checks that RewardAdvertiseRemoteWrapper forwards ad callbacks to an IAdvertiseRewardListener as
 * JSON strings, and that a preload writes the request keyword into the ad Bundle. The listener is
 * a dynamic Proxy that records "methodName lastArgument" and throws RemoteException when the first
 * argument is "dead". Because onEvent("dead") still returns normally, the test shows a failing
 * remote call is swallowed by the wrapper.
 */
package com.tormelin.advertise;

import static com.tormelin.advertise.AdTests.idleFor;
import static com.tormelin.advertise.AdTests.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.RemoteException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RewardAdvertiseRemoteWrapperTest {

    @Before
    public void setUp() {
        AdTests.reset();
    }

    // job A7
    @Test
    public void callbacksReachTheRemoteListenerAsJson() {
        List<String> remote = new ArrayList<>();
        IAdvertiseRewardListener listener = (IAdvertiseRewardListener) Proxy.newProxyInstance(
                IAdvertiseRewardListener.class.getClassLoader(), new Class<?>[]{IAdvertiseRewardListener.class},
                (proxy, method, args) -> {
                    if (args[0].equals("dead")) {
                        throw new RemoteException("remote process gone");
                    }
                    remote.add(method.getName() + " " + args[args.length - 1]);
                    return null;
                });
        RewardAdvertiseRemoteWrapper wrapper = new RewardAdvertiseRemoteWrapper(listener);
        // The loaded ad is sent as JSON holding its unit id; its 0.5 value appears as the string
        // "5000" under valueMicrosSa.
        wrapper.onAdLoad(AdTests.load("r1", 0.5));
        wrapper.onAdReward(new AdEvent(AdSdkType.MAX, AdType.REWARDED_VIDEO, "", "r1"));
        Bundle bundle = new Bundle();
        bundle.putInt("step", 2);
        // onEvent flattens the Bundle to a string map, so the int 2 arrives as "2"; the "dead"
        // call throws inside the proxy and is never recorded, which is why only three entries
        // remain.
        wrapper.onEvent("watched", bundle);
        wrapper.onEvent("dead", bundle);
        // A wrapper with a null listener and DefaultRewardAdvertise.reset must not throw; neither
        // adds an entry.
        new RewardAdvertiseRemoteWrapper(null).onAdClose(new AdEvent());
        new DefaultRewardAdvertise().reset();

        assertEquals(3, remote.size());
        assertTrue(remote.get(0), remote.get(0).startsWith("onAdLoaded {") && remote.get(0).contains("\"adUnitId\":\"r1\"")
                && remote.get(0).contains("\"valueMicrosSa\":\"5000\""));
        assertTrue(remote.get(1), remote.get(1).startsWith("onAdReward {") && remote.get(1).contains("\"adSdkType\":\"MAX\""));
        assertEquals("onEvent " + Map.of("step", "2"), remote.get(2));
    }

    // job A8
    @Test
    public void thePreloadPutsTheRequestKeywordOnTheAdBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("AD_KEY_WORDS", "old");
        AdvertiseHelper.AdRequest romance = request("k1", true);
        romance.keyWords = "romance";
        // When the preload runs after 300 ms, the request's keyWords replace the bundle's old
        // AD_KEY_WORDS.
        RewardAdvertiseWareHouse.getInstance().enqueuePrepare(List.of(romance), bundle);
        idleFor(300);
        assertEquals("romance", bundle.getString("AD_KEY_WORDS"));

        // Empty keywords remove the key, and a null bundle is accepted without throwing.
        AdKeyWordsSetter.INSTANCE.setKeyWords("", bundle);
        assertFalse(bundle.containsKey("AD_KEY_WORDS"));
        AdKeyWordsSetter.INSTANCE.setKeyWords("x", null);
    }
}
