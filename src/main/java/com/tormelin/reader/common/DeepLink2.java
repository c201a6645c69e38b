/*
 * Decides which deep link, if any, opens at startup, using three sources that can finish in any
 * order: link callbacks from the analytics manager, the 1202 server response fetched by FetchTask,
 * and a first-install lookup. Each source reduces its input to a book id or an action string,
 * opens it through NdActionUtil or the activity, and then reports the outcome with the elapsed
 * time. The static handled flag is shared state: a successful open sets it, and most later paths
 * read it to skip opening while still reporting with ok false.
 */
package com.tormelin.reader.common;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.analytics.LinkData;
import com.tormelin.analytics.LinkListener;
import com.tormelin.beandata.Response_1202;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.changdulib.ErrorLogger;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.ndaction.NdAction;
import com.tormelin.commonlib.utils.AppConfig;
import com.tormelin.commonlib.utils.FileLog;
import com.tormelin.commonlib.utils.LogUtil;
import com.tormelin.frame.AppStateHelper;
import com.tormelin.frame.ThreadHelper;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class DeepLink2 {

    /**
     * Set true once a path opens a link successfully. Most paths read it so that a later source
     * does not open a second link. Apart from that, it changes only through setHandled.
     */
    private static boolean handled;
    /**
     * Whether the link was already taken from the clipboard elsewhere. It is passed to
     * handleResponse as hasDoneFromClipBoard, which then skips executing the server action.
     */
    private static boolean clipboardDone;
    /**
     * Delayed open scheduled by handleNdData when the server asks to wait OpenSeconds. The
     * runnable nulls this field itself when it runs.
     */
    private static Runnable pendingRunnable;

    public static final String DEEPLINK = "deeplink";

    /**
     * Keys tried in this order on the APPSFLYER link payload by getLinkValue; the first value that
     * yields a book id wins.
     */
    public static String[] CAMPAIGN_KEYS = new String[]{"af_dp", "af_ad", "af_adset", "campaign", "deep_link_value"};

    static boolean getClipboardDone() {
        return clipboardDone;
    }

    static boolean getHandled() {
        return handled;
    }

    static void setPendingRunnable(Runnable pendingRunnable) {
        DeepLink2.pendingRunnable = pendingRunnable;
    }

    /**
     * Package-level entry points used by FetchTask and the delayed runnables; they forward to the
     * private handlers unchanged.
     */
    static void dispatchNdData(BaseData<Response_1202> ndData, WeakReference<BaseActivity> reference, long startTime, boolean isFromBackground, boolean isFirst) {
        handleNdData(ndData, reference, startTime, isFromBackground, isFirst);
    }

    static void dispatchLinkData(LinkData linkData, BaseActivity activity, long startTime) {
        handleLinkData(linkData, activity, startTime);
    }

    static void dispatchResponse(Response_1202 responseData, long checkSeconds, WeakReference<BaseActivity> wrAct, boolean isFromBackground, boolean hasDoneFromClipBoard, boolean isFirst) {
        handleResponse(responseData, checkSeconds, wrAct, isFromBackground, hasDoneFromClipBoard, isFirst);
    }

    /**
     * Expects a JSON object string and tries the book id pattern on its adgroup value, then on
     * campaign. Missing keys give empty strings and malformed JSON is logged, so failure yields an
     * empty string rather than null.
     */
    private static String parseAdgroup(String adgroup) {
        String bid = "";
        try {
            JSONObject jsonObject = new JSONObject(adgroup);
            String adgroup_s = jsonObject.optString("adgroup");
            bid = parseBookId(adgroup_s);
            if (StringUtils.isEmpty(bid)) {
                bid = parseBookId(jsonObject.optString("campaign"));
            }
        } catch (Throwable e) {
            LogUtil.logThrowable(e);
        }
        return bid;
    }

    /**
     * Same as parseAdgroup, but reads the creative key first and then campaign.
     */
    private static String parseCreative(String creativeId) {
        String bid = "";
        try {
            JSONObject jsonObject = new JSONObject(creativeId);
            String creative_s = jsonObject.optString("creative");
            bid = parseBookId(creative_s);
            if (StringUtils.isEmpty(bid)) {
                bid = parseBookId(jsonObject.optString("campaign"));
            }
        } catch (Throwable e) {
            LogUtil.logThrowable(e);
        }
        return bid;
    }

    /**
     * Runs the action through the activity only while no link has been handled, and does not set
     * handled itself. On success, a bookid parameter in the action, when present, is passed to
     * LanguageHelper.applyBookLanguage with -1.
     */
    public static boolean executeNdAction(BaseActivity activity, String ndAction) {
        NdAction.ActionUrl ndActionObject = NdAction.ActionUrl.parse(ndAction);

        String bookId = null;

        if (ndActionObject != null) {
            bookId = ndActionObject.getParameter("bookid");
        }

        boolean result = !handled ? activity.executeNdAction(ndAction) : false;

        if (result) {
            if (!StringUtils.isEmpty(bookId)) {
                com.tormelin.commonlib.utils.LanguageHelper.applyBookLanguage(bookId, -1);
            }
        }

        return result;
    }

    /**
     * Tries three extractions in order and returns the first non-empty result, or an empty string,
     * never null. First it takes the text between the first '$' and the next '@', e.g. "x$12345@y"
     * gives "12345" if AdUnitValidator accepts it. Next it takes the text after "_bookid" up to
     * the next underscore, e.g. "a_bookid987_b" gives "987", but "a_bookid987" gives nothing.
     * Finally the value is read as JSON and the id comes from ndactionstr, its URL-decoded form,
     * or link.
     */
    public static String parseBookId(String value) {
        if (StringUtils.isEmpty(value))
            return "";

        String bookId = "";

        try {
            if (!TextUtils.isEmpty(value)) {
                Pattern pattern = Pattern.compile("\\$(.*?)@");
                Matcher matcher = pattern.matcher(value);

                if (matcher.find()) {
                    String group = matcher.group(1);

                    if (!validation.AdUnitValidator.isInvalid(group)) {
                        bookId = group.trim();
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.logThrowable(e);
        }

        if (StringUtils.isEmpty(bookId)) {
            String[] parts = value.split("_bookid");

            if (parts.length > 1) {
                String part = parts[1];
                int index = part.indexOf("_");
                if (index > -1) {
                    bookId = part.substring(0, index);
                }
            }
        }

        if (StringUtils.isEmpty(bookId)) {
            try {
                // Input that is not JSON throws here and is logged, which leaves bookId empty.
                com.alibaba.fastjson.JSONObject json = JSON.parseObject(value);
                String ndAction = json.getString("ndactionstr");

                String tmp = null;
                if (!validation.AdUnitValidator.isInvalid(ndAction)) {
                    tmp = NdActionUtil.getBookId(ndAction);

                    // When the raw action gives no valid id, it is URL-decoded as UTF-8 and tried
                    // once more.
                    if (validation.AdUnitValidator.isInvalid(tmp)) {
                        try {
                            tmp = NdActionUtil.getBookId(URLDecoder.decode(ndAction, "UTF-8"));
                        } catch (Throwable ex) {
                            ErrorLogger.log(ex);
                        }
                    }
                }

                if (StringUtils.isEmpty(tmp)) {
                    tmp = NdActionUtil.getBookId(json.getString("link"));
                }

                if (!StringUtils.isEmpty(tmp)) {
                    bookId = tmp;
                }
            } catch (Throwable e) {
                FileLog.logThrowable(e);
            }
        }

        return bookId;
    }

    /**
     * For the APPSFLYER type it checks, in order, the link_id query parameter (returned as is, not
     * parsed), NdActionUtil.getLinkId, and each CAMPAIGN_KEYS value of the JSON data through
     * parseBookId. Any failure in those steps is logged and falls through. Every type then tries
     * parseBookId on the link and then on the data. Returns null when nothing matches, unlike
     * parseBookId's empty string.
     */
    public static String getLinkValue(LinkData linkData) {
        if (linkData.sdkType == AdSdkType.APPSFLYER.ordinal()) {
            try {
                if (!validation.AdUnitValidator.isInvalid(linkData.link)) {
                    Uri uri = Uri.parse(linkData.link);
                    String referer = uri.getQueryParameter("link_id");

                    if (!StringUtils.isEmpty(referer))
                        return referer;

                    referer = NdActionUtil.getLinkId(uri, AdSdkType.APPSFLYER);

                    if (!StringUtils.isEmpty(referer))
                        return referer;
                }
            } catch (Throwable e) {
                ErrorLogger.log(e);
            }

            try {
                if (!StringUtils.isEmpty(linkData.data)) {
                    com.alibaba.fastjson.JSONObject data = JSON.parseObject(linkData.data);
                    if (data != null) {
                        for (String key : CAMPAIGN_KEYS) {
                            String campaignValue = data.getString(key);
                            if (!StringUtils.isEmpty(campaignValue)) {
                                String value = parseBookId(campaignValue);
                                if (!StringUtils.isEmpty(value))
                                    return value;

                            }
                        }
                    }
                }
            } catch (Exception e) {
                FileLog.logThrowable(e);
            }
        }

        String result = parseBookId(linkData.link);
        if (!StringUtils.isEmpty(result))
            return result;

        result = parseBookId(linkData.data);
        if (!StringUtils.isEmpty(result))
            return result;

        return null;
    }

    /**
     * Runs a FetchTask through ThreadHelper.execute; its result returns into handleNdData.
     */
    public static void fetchDeepLink(WeakReference<BaseActivity> wrAct, boolean isFirst, boolean isFromBackground, long startTime) {
        ThreadHelper.execute(new FetchTask(isFirst, isFromBackground, wrAct, startTime));
    }

    public static boolean isHandled() {
        return handled;
    }

    public static String sdkNameOf(LinkData data) {
        return sdkName(data.sdkType);
    }

    /**
     * Maps an sdk type ordinal to a label and returns "un" for anything unmatched. Ordinals from
     * AdSdkType and NdActionUtil are compared against the same int, so if two constants share an
     * ordinal the earlier branch wins.
     */
    public static String sdkName(int sdkType) {
        if (sdkType == AdSdkType.FACEBOOK.ordinal()) {
            return "FACEBOOK";
        } else if (sdkType == NdActionUtil.FIREBASE.ordinal()) {
            return "FIREBASE";
        } else if (sdkType == AdSdkType.APPSFLYER.ordinal()) {
            return "APPSFLYER";
        } else if (sdkType == AdSdkType.KOCHAVA.ordinal()) {
            return "KOCHAVA";
        } else if (sdkType == AdSdkType.HUAWEI.ordinal()) {
            return "HUAWEI";
        } else if (sdkType == AdSdkType.GOOGLE.ordinal()) {
            return "GOOGLE";
        } else if (sdkType == NdActionUtil.UNIVERSAL.ordinal()) {
            return "UNIVERSAL";
        }
        return "un";
    }

    /**
     * Starts all sources with one shared start time, which is used later for elapsed-time reports
     * and the OpenSeconds delay. Each callback holds the activity only weakly and drops its result
     * if the activity is gone. AppConfig.onFirstInstall and the install lookup run only on first
     * install.
     */
    public static void onAppLinkStart(final BaseActivity activity, boolean firstInstall) {
        final long startTime = System.currentTimeMillis();

        final WeakReference<BaseActivity> wrAct = new WeakReference<>(activity);

        // Null link data is ignored. Non-null data goes through dispatchLinkData, whose handler
        // takes care of switching threads.
        com.tormelin.analytics.AnalyticsManager.getInstance().handleAppLink(activity, new LinkListener() {
            @Override
            public void onLinkData(LinkData linkData) {
                BaseActivity a = wrAct.get();
                if (a == null)
                    return;

                if (linkData == null)
                    return;

                dispatchLinkData(linkData, a, startTime);
            }
        });

        fetchDeepLink(wrAct, firstInstall, false, startTime);

        if (firstInstall) {
            AppConfig.getInstance().onFirstInstall();

            InstallLinkFetcher.fetch(new InstallLinkFetcher.Callback() {
                @Override
                public void onResult(InstallLinkFetcher.Result result) {
                    if (result == null)
                        return;

                    BaseActivity a = wrAct.get();
                    if (AppStateHelper.isActivityInvalid(a))
                        return;

                    openLink(a, result.bookId, result.ndAction, result.linkData, result.sdkType, startTime);
                }
            });
        }
    }

    /**
     * isBookInvalid ends true only when bookId passes AdUnitValidator and is not "0"; in that case
     * the book opens directly. Otherwise an action starting with "ndaction:", in any letter case,
     * is executed, with bookId re-derived from it. Neither branch opens once handled is set, and
     * the outcome is reported either way.
     */
    public static void openLink(BaseActivity activity, String bookId, String ndAction, LinkData linkData, int uploadSdkType, long time) {
        boolean isBookInvalid = validation.AdUnitValidator.isInvalid(bookId);
        if (isBookInvalid || "0".equals(bookId)) {
            isBookInvalid = false;
        } else {
            isBookInvalid = true;
        }

        boolean ndActionIsEmpty = TextUtils.isEmpty(ndAction);
        boolean ok = false;

        String sdk = sdkNameOf(linkData);

        if (isBookInvalid) {
            if (!handled) {
                NdActionUtil.openBook(activity, bookId, true, sdk);
                ok = true;
            }
        } else if (!ndActionIsEmpty && ndAction.toLowerCase().startsWith("ndaction:")) {
            if (!handled) {
                bookId = NdActionUtil.getBookId(ndAction);
                NdActionUtil.LinkResult check = NdActionUtil.executeLink(activity, bookId, ndAction, sdk, false, true);
                if (check != null && check.success) {
                    ok = true;
                }
            }
        }

        if (ok) {
            handled = true;
        }

        // The integer division by 10 happens before the float division, so 2357 ms becomes 235 and
        // then 2.35 seconds.
        float duration = (System.currentTimeMillis() - time) / 10L / 100.0F;

        NdActionUtil.reportInstallLink(bookId,LinkDataHelper.INSTANCE.format(linkData,true), false, false, duration, ok, new NdActionUtil.LinkResult(uploadSdkType));
    }

    /**
     * Proceeds only when the activity is alive, the response and its payload are non-null, and
     * StatusCode is 10000. needCheckSeconds is whole seconds since the start, e.g. 2900 ms gives
     * 2.
     */
    private static void handleNdData(final BaseData<Response_1202> result, final WeakReference<BaseActivity> wrAct, final long startTime, final boolean isFromBackground, final boolean isFirst) {
        Activity activity = wrAct.get();
        if (activity == null)
            return;

        if (result == null)
            return;

        final Response_1202 responseData = result.get();
        if (responseData == null)
            return;

        if (result.StatusCode == 10000) {
            final String bookId = NdActionUtil.getBookId(responseData.defaultNdaction);
            final long needCheckSeconds = (System.currentTimeMillis() - startTime) / 1000;

            // From background, a positive Type goes to handleResponse, which does not check
            // handled in that mode. Otherwise the default action is executed directly if nothing
            // has been handled yet.
            if (isFromBackground) {
                if (responseData.Type > 0) {
                    handleResponse(responseData, needCheckSeconds, wrAct, isFromBackground, clipboardDone, isFirst);
                } else {
                    if (!TextUtils.isEmpty(responseData.defaultNdaction)) {
                        boolean ok = false;
                        // handled is set before the action is executed, so ok is reported true
                        // here whatever the action's outcome.
                        if (!handled) {
                            ok = true;
                            handled = true;
                            com.tormelin.commonlib.common.NdActionHelper.execute(activity, responseData.defaultNdaction);
                        }

                        NdActionUtil.reportNdData(bookId, responseData.defaultNdaction, AdSdkType.CHANGDU.ordinal(), false, false, needCheckSeconds, ok, responseData);
                    }
                }
            } else {
                // In the foreground, once handled is set the response is only reported, with ok
                // false.
                if (!handled) {
                    if (responseData.Type > 0) {
                        handleResponse(responseData, needCheckSeconds, wrAct, isFromBackground, clipboardDone, isFirst);
                    } else {
                        // Open only after OpenSeconds have passed since the link started
                        final long delayed = responseData.OpenSeconds - needCheckSeconds;
                        // Example: OpenSeconds 5 with 2 elapsed seconds gives a 3000 ms delay.
                        // With 6 elapsed seconds the delay is -1, and the response is handled at
                        // once.
                        if (delayed <= 0) {
                            handleResponse(responseData, needCheckSeconds, wrAct, isFromBackground, clipboardDone, isFirst);
                        } else {
                            pendingRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    pendingRunnable = null;
                                    long seconds = (System.currentTimeMillis() - startTime) / 1000;
                                    // handled is checked again at run time because another source
                                    // may have opened a link during the delay. clipboardDone is
                                    // also read at run time, not when the task was scheduled.
                                    if (handled) {
                                        if (!TextUtils.isEmpty(responseData.defaultNdaction)) {
                                            NdActionUtil.reportNdData(bookId, responseData.defaultNdaction, AdSdkType.CHANGDU.ordinal(), false, false, seconds, false, responseData);
                                        }
                                    } else {
                                        dispatchResponse(responseData, seconds, wrAct, isFromBackground, clipboardDone, isFirst);
                                    }
                                }
                            };
                            ThreadHelper.postDelayed(pendingRunnable, delayed * 1000);
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(responseData.defaultNdaction)) {
                        NdActionUtil.reportNdData(bookId, responseData.defaultNdaction, AdSdkType.CHANGDU.ordinal(), false, false, needCheckSeconds, false, responseData);
                    }
                }
            }
        }
    }

    /**
     * Must run on the main looper. From any other thread it re-enters dispatchLinkData one second
     * later, holding the activity weakly, and repeats this check there. A finishing activity drops
     * the data.
     */
    private static void handleLinkData(final LinkData linkData, final BaseActivity a, final long startTime) {
        if (a == null || a.isFinishing()) {
            return;
        }

        if (Looper.myLooper() != Looper.getMainLooper()) {
            final WeakReference<BaseActivity> wrAct = new WeakReference<>(a);
            ThreadHelper.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BaseActivity a = wrAct.get();
                    if (a != null) {
                        dispatchLinkData(linkData, a, startTime);
                    }
                }
            }, 1000);
            return;
        }

        // This handler executes the link without consulting handled; handled is only set
        // afterwards, on success.
        String bookId = getLinkValue(linkData);
        boolean ok = false;

        String title = LinkDataHelper.INSTANCE.format(linkData, false);

        // Elapsed milliseconds become fractional seconds, e.g. 2357 gives 2.357.
        float checkSeconds = System.currentTimeMillis() - startTime;
        checkSeconds = checkSeconds / 10 / 100;

        boolean isFacebook = linkData.sdkType == AdSdkType.FACEBOOK.ordinal();
        boolean isFirebase = linkData.sdkType == NdActionUtil.FIREBASE.ordinal();

        String ndAction = linkData.link;

        if (!TextUtils.isEmpty(ndAction)) {

            NdActionUtil.LinkResult check = NdActionUtil.executeLink(a, bookId, ndAction, sdkNameOf(linkData), false, false);

            if (isFirebase || isFacebook) {
                // FIREBASE links report a push event tagged "1", and FACEBOOK links one tagged
                // "2".
                com.tormelin.analytics.EventReporter.report("push", ndAction, isFirebase ? "1" : "2");
            }

            if (check != null && check.success) {
                ok = true;
            }

            if (ok) {
                handled = true;
            }

            NdActionUtil.reportLinkData(bookId, title, linkData.sdkType, isFirebase, isFacebook, checkSeconds, ok);
        }
    }

    /**
     * Executes the server's default action only when the activity is alive, the action is
     * non-empty and hasDoneFromClipBoard is false. In the foreground it also requires handled to
     * be false; in the background handled is not checked. The result is reported whenever the
     * action is non-empty, with an empty bookId if the activity was gone. Any exception is printed
     * and swallowed.
     */
    private static void handleResponse(Response_1202 responseData, long checkSeconds, WeakReference<BaseActivity> wrAct, boolean isFromBackground, boolean hasDoneFromClipBoard, boolean isFirst) {
        if (responseData == null)
            return;
        try {
            boolean ok = false;
            BaseActivity a = wrAct.get();

            String bookId = "";

            NdActionUtil.LinkResult check = null;

            if (a != null && !TextUtils.isEmpty(responseData.defaultNdaction)) {

                bookId = NdActionUtil.getBookId(responseData.defaultNdaction);

                if (isFromBackground) {
                    if (!hasDoneFromClipBoard) {
                        check = NdActionUtil.executeLink(a, bookId, responseData.defaultNdaction, "changdu", isFromBackground, isFirst);
                    }
                } else {
                    if (!handled && !hasDoneFromClipBoard) {
                        check = NdActionUtil.executeLink(a, bookId, responseData.defaultNdaction, "changdu", isFromBackground, isFirst);
                    }
                }
            }

            if (check != null && check.success) {
                ok = true;
            }

            if (ok) {
                handled = true;
            }

            if (!TextUtils.isEmpty(responseData.defaultNdaction)) {
                NdActionUtil.reportNdData(bookId, responseData.defaultNdaction, AdSdkType.CHANGDU.ordinal(), false, false, checkSeconds, ok, responseData);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Setters for state shared with other code; setHandled(false) lets a later link open again.
     */
    public static void setClipboardDone(boolean done) {
        clipboardDone = done;
    }

    public static void setHandled(boolean handled) {
        DeepLink2.handled = handled;
    }
}
