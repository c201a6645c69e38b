/*
 * Bridges launch links to screens and analytics. getBookId and getLinkId pull a book id out of
 * action links, URLs or an SDK link's query parameters. openBook and executeLink hand an action to
 * the activity or to DeepLink2. Every report method funnels into one analytics event with the same
 * five parameters, and LinkResult carries executeLink's outcome into reportInstallLink.
 */
package com.tormelin.reader.common;

import android.net.Uri;

import com.tormelin.advertise.AdSdkType;
import com.tormelin.analytics.Analytics;
import com.tormelin.beandata.Response_1202;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.common.NdActionHelper;
import com.tormelin.commonlib.ndaction.NdAction;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens what a launch link names (a book in the reader, or an action link run once through
 * DeepLink2) and reports each link with how it went.
 */
public final class NdActionUtil {
    public static final AdSdkType FIREBASE = AdSdkType.FIREBASE;
    public static final AdSdkType UNIVERSAL = AdSdkType.UNIVERSAL;

    private NdActionUtil() {
    }

    /**
     * Whether the link opened, and from which SDK (an AdSdkType ordinal) it came.
     */
    public static class LinkResult {
        public final int sdkType;
        public boolean success;

        public LinkResult(int sdkType) {
            this.sdkType = sdkType;
        }
    }

    /**
     * The bookid of an action link, or of a URL's query; null when there is none.
     */
    public static String getBookId(String ndActionOrUrl) {
        if (ndActionOrUrl == null) {
            return null;
        }
        // The text is tried as an action link first; only when ActionUrl.parse gives null is it
        // read as a URI.
        NdAction.ActionUrl action = NdAction.ActionUrl.parse(ndActionOrUrl);
        if (action != null) {
            return action.getParameter("bookid");
        }
        Uri uri = Uri.parse(ndActionOrUrl);
        return uri.isHierarchical() ? uri.getQueryParameter("bookid") : null;
    }

    /**
     * The book of the action link an SDK link carries as its deep_link_value or af_dp.
     */
    public static String getLinkId(Uri uri, AdSdkType sdkType) {
        // deep_link_value wins over af_dp. Each holds a nested link whose own bookid is read, and
        // a missing parameter comes back null through getBookId's null check.
        String bookId = getBookId(uri.getQueryParameter("deep_link_value"));
        return bookId != null ? bookId : getBookId(uri.getQueryParameter("af_dp"));
    }

    public static void openBook(BaseActivity activity, String bookId, boolean fromLink, String sdkName) {
        // Uri.encode keeps the id from breaking the query; for example, "a&b" becomes "a%26b".
        activity.executeNdAction("ndaction:" + NdActionHelper.READ_BOOK + "?bookid=" + Uri.encode(bookId));
    }

    /**
     * Runs the action link once (DeepLink2.executeNdAction: nothing runs after a link was handled).
     */
    public static LinkResult executeLink(BaseActivity activity, String bookId, String ndAction, String sdkName, boolean isFromBackground, boolean isFirst) {
        // The result always carries AdSdkType.NONE's ordinal; success is whatever DeepLink2
        // reports.
        LinkResult result = new LinkResult(AdSdkType.NONE.ordinal());
        result.success = DeepLink2.executeNdAction(activity, ndAction);
        return result;
    }

    public static void reportInstallLink(String bookId, String title, boolean isFirebase, boolean isFacebook, float seconds, boolean ok, LinkResult result) {
        report("install_link", bookId, title, result.sdkType, seconds, ok);
    }

    public static void reportLinkData(String bookId, String title, int sdkType, boolean isFirebase, boolean isFacebook, float seconds, boolean ok) {
        report("link_data", bookId, title, sdkType, seconds, ok);
    }

    public static void reportNdData(String bookId, String ndAction, int sdkType, boolean isFirebase, boolean isFacebook, long seconds, boolean ok, Response_1202 response) {
        report("nd_data", bookId, ndAction, sdkType, seconds, ok);
    }

    /**
     * seconds arrives as a float whether the caller passed a float or a long; the sdk parameter is
     * the name DeepLink2.sdkName gives for the ordinal.
     */
    private static void report(String event, String bookId, String title, int sdkType, float seconds, boolean ok) {
        Map<String, Object> params = new HashMap<>();
        params.put("book_id", bookId);
        params.put("title", title);
        params.put("sdk", DeepLink2.sdkName(sdkType));
        params.put("seconds", seconds);
        params.put("ok", ok);
        Analytics.trackEvent(event, params);
    }
}
