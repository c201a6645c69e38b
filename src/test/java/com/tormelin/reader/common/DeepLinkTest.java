/*
 * Tests DeepLink2, which turns a launch link, a server 1202 answer or an install link into an
 * opened book. Every successful case ends in an intent to TextViewerActivity, whose book id extra
 * openedBook reads. DeepLink2 keeps a static handled flag that lets only the first link through,
 * so each test starts with it cleared. The server rule holds launch links stored per user agent,
 * and the tests choose agents so that a wrong match would open the wrong book.
 */
package com.tormelin.reader.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebSettings;

import com.tormelin.advertise.AdSdkType;
import com.tormelin.analytics.AnalyticsManager;
import com.tormelin.analytics.LinkData;
import com.tormelin.beandata.Response_1202;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.commonlib.Await;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.reader.activity.MainActivity;
import com.tormelin.server.ServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {
    @Rule
    public final ServerRule server = new ServerRule();

    @Before
    public void setUp() {
        // The handled flag is static and survives from the previous test. If it were left set,
        // every dispatch below would open nothing.
        DeepLink2.setHandled(false);
        // the app's start ran once per class loader: a link an earlier test's screen left is taken,
        // then the providers start on this test's app
        AnalyticsManager.getInstance().handleAppLink(RuntimeEnvironment.getApplication(), link -> { });
        AnalyticsManager.getInstance().init(RuntimeEnvironment.getApplication());
        // Idling here runs what handleAppLink and init posted, so none of it fires in the middle
        // of a test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Expects a started activity. With none, next is null and the call throws before the assertion
     * can report.
     */
    private static String openedBook(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TextViewerActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra(TextViewerActivity.EXTRA_BOOK_ID);
    }

    // job F4
    @Test
    public void theLaunchLinkOpensItsBookAndTheServersLinkThenOpensNothing() throws Exception {
        String userAgent = WebSettings.getDefaultUserAgent(RuntimeEnvironment.getApplication());
        // The server holds book 456 for this device's user agent, so both the launch link's 123
        // and the server's 456 could open. Only the first one routed may.
        server.server().addLaunchLink(userAgent, "ndaction:readbook?bookid=456", 1, 0);
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("ndaction:readbook?bookid=123"))
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Polls until the launch link has been routed and the flag is set.
        Await.until(DeepLink2::isHandled);
        assertEquals("123", openedBook(activity));
        // The pause lets the server's answer for 456 arrive. After idling, it finds the flag
        // already set and must start nothing further.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    // job F5
    @Test
    public void the1202RequestCarriesTheUserAgentAndItsAnswerOpensTheLink() {
        String userAgent = WebSettings.getDefaultUserAgent(RuntimeEnvironment.getApplication());
        // The link stored for another device must not be chosen. Opening 456 therefore shows that
        // the request carried this device's user agent.
        server.server().addLaunchLink("another device", "ndaction:readbook?bookid=789", 1, 0);
        server.server().addLaunchLink(userAgent, "ndaction:readbook?bookid=456", 0, 0);
        // A bare BaseActivity has no launch intent, so only the 1202 answer can open a book here.
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        DeepLink2.fetchDeepLink(new WeakReference<>(activity), true, false, System.currentTimeMillis());
        Await.until(DeepLink2::isHandled);
        assertEquals("456", openedBook(activity));
    }

    @Test
    public void anAnswerOpensOnlyWithSuccessAndWhileNothingWasOpened() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        BaseData<Response_1202> answer = new BaseData<>();
        Response_1202 link = new Response_1202();
        link.defaultNdaction = "ndaction:readbook?bookid=5";
        link.Type = 1;
        answer.ResponseObject = Collections.singletonList(link);
        answer.StatusCode = 20000;
        // The first answer carries StatusCode 20000, and the second comes after the flag is set,
        // with StatusCode 10000. The single null check below covers both, so neither may start the
        // reader.
        DeepLink2.dispatchNdData(answer, new WeakReference<>(activity), System.currentTimeMillis(), false, false);
        DeepLink2.setHandled(true);
        answer.StatusCode = 10000;
        DeepLink2.dispatchNdData(answer, new WeakReference<>(activity), System.currentTimeMillis(), false, false);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // an install link: a book id opens the book; "0" and a plain URL open nothing
        DeepLink2.setHandled(false);
        LinkData data = new LinkData();
        data.sdkType = AdSdkType.APPSFLYER.ordinal();
        // A book id of "0" with a plain URL opens nothing and leaves the flag clear, so the next
        // call can still route.
        DeepLink2.openLink(activity, "0", "http://x", data, data.sdkType, System.currentTimeMillis());
        assertFalse(DeepLink2.isHandled());
        // A real id opens its book and sets the flag.
        DeepLink2.openLink(activity, "77", null, data, data.sdkType, System.currentTimeMillis());
        assertTrue(DeepLink2.isHandled());
        assertEquals("77", openedBook(activity));
    }

    @Test
    public void linksAreParsedForTheirBook() {
        // Each form places the id differently: between $ and @, after bookid up to an underscore,
        // or inside a URL-encoded ndactionstr in JSON. bookid678 with no trailing underscore
        // yields an empty string, not null.
        assertEquals("12345", DeepLink2.parseBookId("promo$12345@fb"));
        assertEquals("678", DeepLink2.parseBookId("ad_bookid678_v2"));
        assertEquals("", DeepLink2.parseBookId("ad_bookid678"));
        assertEquals("31", DeepLink2.parseBookId("{\"ndactionstr\":\"ndaction%3Areadbook%3Fbookid%3D31\"}"));

        LinkData data = new LinkData();
        data.sdkType = AdSdkType.APPSFLYER.ordinal();
        data.link = "https://go.example/x?link_id=55";
        // For an APPSFLYER link, the link_id query value is used first. With an empty link, the
        // campaign inside data is parsed with the same $...@ rule, and an Organic status yields
        // null.
        assertEquals("55", DeepLink2.getLinkValue(data));
        data.link = "";
        data.data = "{\"af_status\":\"Non-organic\",\"campaign\":\"spring$808@\"}";
        assertEquals("808", DeepLink2.getLinkValue(data));
        data.data = "{\"af_status\":\"Organic\"}";
        assertNull(DeepLink2.getLinkValue(data));

        assertEquals("FIREBASE", DeepLink2.sdkName(NdActionUtil.FIREBASE.ordinal()));
        assertEquals("APPSFLYER", DeepLink2.sdkNameOf(data));
        // An ordinal outside the enum maps to "un" rather than throwing.
        assertEquals("un", DeepLink2.sdkName(99));
    }
}
