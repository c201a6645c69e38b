/*
 * Exercises how web pages reach the app: JsBridge calls made by page script, BrowserLauncher
 * opening the in-app browser, and ProcessCommunicationService. That service receives Messages from
 * the web process over a Messenger and answers on each message's replyTo. Replies land in the
 * replies list through a main-looper Handler, so every send idles the looper before the next
 * assertion. The service test sends its messages in a fixed order against one MainActivity, and
 * the reply indexes it checks depend on that order.
 */
package com.tormelin.reader.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.tormelin.advertise.AdTests;
import com.tormelin.advertise.AdvertiseRewardLoadActivity;
import com.tormelin.advertise.app.AdHashHolder;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.localprice.LocalPriceHelper;
import com.tormelin.reader.R;
import com.tormelin.reader.activity.MainActivity;
import com.tormelin.reader.activity.SimpleBrowserActivity;
import com.tormelin.reader.activity.TransparentAuthActivity;
import com.tormelin.reader.common.JsBridge;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebTest {
    private final List<Message> replies = new ArrayList<>();
    /**
     * Each reply is copied with Message.obtain because the looper recycles the original once the
     * handler returns.
     */
    private final Messenger replyTo = new Messenger(new Handler(Looper.getMainLooper(), message -> replies.add(Message.obtain(message))));

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // job N6
    @Test
    public void pageCallsShareAndTellOfABoughtBackground() throws Exception {
        // A plain FragmentActivity hosts the bridge, so MainActivity takes no part in this test.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WebView webView = new WebView(activity);
        JsBridge bridge = new JsBridge(activity, webView);
        // The argument is URL-encoded JSON. title and url form the shared text joined by a
        // newline, and jsfunctionname names the script function called when the chooser returns.
        bridge.showShareView(URLEncoder.encode("{\"title\":\"T\",\"url\":\"http://u\",\"jsfunctionname\":\"cb\"}", "UTF-8"));
        idle();
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("T\nhttp://u", send.getStringExtra(Intent.EXTRA_TEXT));
        // A cancelled chooser still calls the script function, with '1' as its argument.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("javascript:cb('1')", shadowOf(webView).getLastLoadedUrl());

        bridge.readingBackgroundPurchaseComplete();
        idle();
        assertEquals(activity.getString(R.string.background_purchased), ShadowToast.getTextOfLatestToast());

        // Undecodable JSON starts no chooser.
        bridge.showShareView("%7Bbad");
        idle();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        ShadowToast.reset();
        // After release, the bridge ignores later calls, so the purchase notice shows no toast.
        bridge.release();
        bridge.readingBackgroundPurchaseComplete();
        idle();
        assertNull(ShadowToast.getLatestToast());
    }

    // job N7
    @Test
    public void aUrlOpensInTheInAppBrowser() {
        // Started from the application context, so the intent is recorded on the application
        // rather than on an activity.
        BrowserLauncher.open(RuntimeEnvironment.getApplication(), "https://example.com/store");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SimpleBrowserActivity.class.getName(), next.getComponent().getClassName());
        SimpleBrowserActivity browser = Robolectric.buildActivity(SimpleBrowserActivity.class, next).setup().get();
        // The browser places its WebView directly under the content frame as its first child.
        WebView webView = (WebView) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://example.com/store", shadowOf(webView).getLastLoadedUrl());
        // The page gets the bridge under the name JsBridge, which is how page script reaches the
        // calls tested above.
        assertTrue(shadowOf(webView).getJavascriptInterface("JsBridge") instanceof JsBridge);
    }

    /**
     * Sets replyTo on every message so answers come back to this test's handler. It then idles so
     * they are delivered before send returns.
     */
    private void send(Messenger service, int what, Bundle data) throws Exception {
        Message message = Message.obtain(null, what);
        message.setData(data);
        message.replyTo = replyTo;
        service.send(message);
        idle();
    }

    /**
     * Integers are stored as ints and anything else is cast to String, so another type would throw
     * ClassCastException.
     */
    private static Bundle bundle(String key, Object value) {
        Bundle bundle = new Bundle();
        if (value instanceof Integer) {
            bundle.putInt(key, (Integer) value);
        } else {
            bundle.putString(key, (String) value);
        }
        return bundle;
    }

    // job N8
    @Test
    public void theWebProcessMessagesReachTheirHandlers() throws Exception {
        AdTests.reset();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Clears what MainActivity started during its own start, so later checks see only what the
        // messages started.
        shadowOf(main).clearNextStartedActivities();
        ProcessCommunicationService service = Robolectric.buildService(ProcessCommunicationService.class).create().get();
        // onBind is called directly and its binder wrapped in a Messenger, the same way a bound
        // client would talk to the service.
        Messenger messenger = new Messenger(service.onBind(new Intent()));

        Bundle action = bundle(ProcessCommunicationService.NDACTION_KEY, "ndaction:readbook?bookid=123");
        // The ad hash travels beside the action. The reply, with result true, returns the action
        // with ad_hash=5 appended.
        action.putInt(AdHashHolder.KEY, 5);
        send(messenger, ProcessCommunicationService.MSG_NDACTION, action);
        Intent reader = shadowOf(main).getNextStartedActivity();
        assertEquals(TextViewerActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("123", reader.getStringExtra(TextViewerActivity.EXTRA_BOOK_ID));
        assertEquals(ProcessCommunicationService.MSG_NDACTION_REPLY, replies.get(0).what);
        assertTrue(replies.get(0).getData().getBoolean("result"));
        assertEquals("ndaction:readbook?bookid=123&ad_hash=5", replies.get(0).getData().getString(ProcessCommunicationService.NDACTION_KEY));

        send(messenger, ProcessCommunicationService.MSG_LOGIN, bundle(ProcessCommunicationService.LOGIN_JSON_KEY, "{\"from\":\"page\"}"));
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        // Login starts an auth screen for a result with request code 100012. That screen finishes
        // right after create, and the service then replies with MSG_TYPE_6 and result false.
        assertEquals(100012, login.requestCode);
        TransparentAuthActivity auth = Robolectric.buildActivity(TransparentAuthActivity.class, login.intent).create().get();
        idle();
        assertTrue(auth.isFinishing());
        assertEquals(ProcessCommunicationService.MSG_TYPE_6, replies.get(1).what);
        assertFalse(replies.get(1).getData().getBoolean("result"));

        // The settings message opens the system's application details settings.
        send(messenger, ProcessCommunicationService.MSG_SETTINGS, new Bundle());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        send(messenger, ProcessCommunicationService.MSG_ACT_HASH_SET, bundle(ProcessCommunicationService.ACT_HASH_KEY, 42));
        // Clearing with a different value keeps the held hash. Only clearing with the matching 42
        // resets it to 0.
        send(messenger, ProcessCommunicationService.MSG_ACT_HASH_CLEAR, bundle(ProcessCommunicationService.ACT_HASH_KEY, 7));
        assertEquals(42, AdHashHolder.actHash);
        send(messenger, ProcessCommunicationService.MSG_ACT_HASH_CLEAR, bundle(ProcessCommunicationService.ACT_HASH_KEY, 42));
        assertEquals(0, AdHashHolder.actHash);

        // p1 is priced at 4.99 USD with a rate of 0.5, so ratePrice is 4.99 / 0.5 = 9.98. p2 has
        // no price set, so its entry gets no price field.
        LocalPriceHelper.INSTANCE.setStorePrice("p1", 4.99, "USD");
        send(messenger, ProcessCommunicationService.MSG_PRICE_REPLY, bundle(ProcessCommunicationService.ITEMS_KEY,
                "[{\"itemid\":\"p1\",\"rate\":0.5},{\"itemid\":\"p2\",\"rate\":0}]"));
        JSONArray items = new JSONArray(replies.get(2).getData().getString(ProcessCommunicationService.ITEMS_KEY));
        assertEquals("$4.99", items.getJSONObject(0).getString("price"));
        assertEquals("$9.98", items.getJSONObject(0).getString("ratePrice"));
        assertFalse(items.getJSONObject(1).has("price"));

        send(messenger, ProcessCommunicationService.MSG_AD_SCENE, bundle(ProcessCommunicationService.SCENE_ID_KEY, 3));
        // The ad flow runs after a delay, so time is advanced before its loading screen is looked
        // for.
        AdTests.idleFor(300);
        // the reward-ad flow shows its loading screen over the app's newest screen
        assertEquals(AdvertiseRewardLoadActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Only the ndaction, login and price messages answer. The settings, hash and ad-scene
        // messages add no reply.
        assertEquals(3, replies.size());
    }
}
