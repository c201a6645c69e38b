/*
 * Checks that launching the app goes through ApplicationReader and leaves its start-up work in
 * place. That covers the static context and handler, the analytics providers, the MAX ad API, and
 * the pay and server URLs taken from resources. It then builds MainActivity with no launch link.
 * The title must show the app name, and idling the main looper must start no other activity.
 */
package com.tormelin.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.fenberen.pay.base.PayConstants;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdvertiseFactory;
import com.tormelin.reader.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import protocol.ProtocolParser;

// A class loader of its own (an instrumented package that no other test names): the app's start,
// once per process, runs for this test alone, as it does when the app starts.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tormelin.reader.start")
public class StartTest {

    // job S1
    @Test
    public void launcherOpensThroughApplicationReader() {
        // Robolectric creates the application class the manifest names, so this holds only while
        // the app declares ApplicationReader.
        assertTrue(RuntimeEnvironment.getApplication() instanceof ApplicationReader);
        assertNotNull(ApplicationReader.context);
        assertNotNull(ApplicationReader.handler);
        // the parts the start sets up: analytics providers, ad factory, pay constants, server address
        assertEquals("your-appsflyer-key", AppsFlyerLib.getInstance().appKey);
        assertTrue(FacebookSdk.isInitialized());
        assertTrue(AdvertiseFactory.hasApiFor(AdSdkType.MAX));
        // No ServerRule runs here, so both URLs must still equal their resource values. A redirect
        // left by another test in this class loader would make these checks fail.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.base_pay_url), PayConstants.PAY_BASE_URL);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.server_url), ProtocolParser.getServerUrl());

        // setup drives create, start, postCreate, resume and visible, so the title is bound before
        // it is read.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView title = activity.findViewById(R.id.title);
        assertEquals(activity.getString(R.string.app_name), title.getText().toString());
        // with no launch link the launch routing opens nothing
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // Null means that neither the intent handling nor anything posted to the main looper
        // started another screen.
        assertNull(org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity());
    }
}
