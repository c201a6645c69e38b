/*
 * Turns a chosen offer into a started pay screen. Each typed payX entry point funnels into pay,
 * which picks the pay way and packs the offer's item id and price into the intent. An explicit
 * ThirdPayInfo always wins; only when it is null do the type and id come from the store billing
 * channel found through PayManager. The link builders turn a chapter, or a book id, into the
 * recharge action string.
 */
package com.tormelin.bookread.text.readfile;

import android.app.Activity;
import android.content.Intent;

import com.fenberen.pay.base.GooglePayActivity;
import com.fenberen.pay.base.PayConfigs;
import com.fenberen.pay.base.PayConstants;
import com.fenberen.pay.base.PayManager;
import com.tormelin.analytics.AnalyticsConfig;
import com.tormelin.beandata.CardInfo;
import com.tormelin.beandata.response.AbsMoneyPrice;
import com.tormelin.beandata.response.ChargeBonus;
import com.tormelin.beandata.response.ChargeItem_3707;
import com.tormelin.beandata.response.StoreSvipDto;
import com.tormelin.beandata.response.ThirdPayInfo;
import com.tormelin.commonlib.common.ActivityUtils;

/**
 * Starts the purchase of a pay panel's offer through the payments channel: the store pay screen
 * (GooglePayActivity) for the offer's item and price, over the chosen third-party channel or else
 * the store's; a confirmed purchase is told through GoogleRechargeObservable. payChargeBonus and
 * getRechargeUrl are other names of payBonus and getRechargeLink.
 */
public final class RechargeHelper {
    private RechargeHelper() {
    }

    /**
     * The typed entry points differ only in the offer type they accept; each hands its offer to
     * pay and ignores the boolean that pay returns.
     */
    public static void paySvip(Activity activity, StoreSvipDto item, ThirdPayInfo info, String paySource, AnalyticsConfig.Source source) {
        pay(activity, item, info, paySource, source);
    }

    public static void payCard(Activity activity, CardInfo item, ThirdPayInfo info, String paySource, AnalyticsConfig.Source source) {
        pay(activity, item, info, paySource, source);
    }

    public static void payBonus(Activity activity, ChargeBonus item, ThirdPayInfo info, String paySource, AnalyticsConfig.Source source) {
        pay(activity, item, info, paySource, source);
    }

    public static void payChargeBonus(Activity activity, ChargeBonus item, ThirdPayInfo info, String paySource, AnalyticsConfig.Source source) {
        payBonus(activity, item, info, paySource, source);
    }

    public static void payChargeItem(Activity activity, ChargeItem_3707 item, ThirdPayInfo info, String paySource, AnalyticsConfig.Source source) {
        pay(activity, item, info, paySource, source);
    }

    /**
     * False when the screen is gone or there is no item or pay channel.
     */
    public static boolean pay(Activity activity, AbsMoneyPrice item, ThirdPayInfo info, String paySource, AnalyticsConfig.Source source) {
        // Looked up on every call, even when info is given, so the guard below can tell whether
        // any pay way exists at all.
        PayConfigs.Channel store = PayManager.getInstance().getPayChannelItemByPayCodeType(PayConstants.PAY_CATEGORY_CODE_PLAY_BILLING, -1);
        // Returns false without starting anything if the activity is finishing, there is no offer,
        // or neither info nor a store channel is present. Past this point a null info means the
        // store channel is non-null, so the reads below can't hit null on it.
        if (ActivityUtils.isFinishing(activity) || item == null || (info == null && store == null)) {
            return false;
        }
        // shopItemId is always "0". pay_source joins the caller's source text and the analytics
        // source name with a bar; for example, paySource "read" with a null source gives "read|"
        // followed by AnalyticsConfig.DEFAULT_SOURCE's name.
        Intent intent = new Intent(activity, GooglePayActivity.class).putExtra("itemId", item.itemId).putExtra("shopItemId", "0")
                .putExtra("money", item.price).putExtra("cd_pay_type", info != null ? info.payType : store.PayType)
                .putExtra("cd_pay_id", info != null ? info.payId : store.PayId)
                .putExtra("pay_source", paySource + "|" + (source == null ? AnalyticsConfig.DEFAULT_SOURCE : source).name);
        activity.startActivity(intent);
        return true;
    }

    /**
     * The recharge page's action for the chapter (ndaction:recharge?bookid=..&chapterid=..).
     */
    public static String getRechargeLink(BookChapterInfo chapter) {
        // A null chapter gives the bare action. Otherwise book 12 and chapter 34 give
        // ndaction:recharge?bookid=12&chapterid=34.
        return chapter == null ? "ndaction:recharge" : "ndaction:recharge?bookid=" + chapter.bookId + "&chapterid=" + chapter.chapterId;
    }

    public static String getRechargeUrl(BookChapterInfo chapter) {
        return getRechargeLink(chapter);
    }

    /**
     * The book's recharge offers (the recharge popup): the recharge action without a chapter.
     */
    public static String buildBookLink(String bookId) {
        // bookId is appended as given, so by Java string concatenation a null id yields
        // bookid=null.
        return "ndaction:recharge?bookid=" + bookId;
    }
}
