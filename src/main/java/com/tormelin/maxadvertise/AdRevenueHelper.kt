/*
 * Turns a loaded MAX ad into the revenue map that rewarded-ad events carry, and holds the
 * application context and placement tag that the other MAX classes share. MaxAdvertiseImpl sets
 * the context in its init, and MaxRewardedImpl reads noHasTag and calls applyRevenueParams. Only
 * code in this module can change these two values.
 */
package com.tormelin.maxadvertise

import android.content.Context
import com.applovin.mediation.MaxAd
import com.tormelin.advertise.AdEvent
import java.text.NumberFormat
import java.util.Locale

@Suppress("unused")
object AdRevenueHelper {
    @JvmStatic
    var context: Context? = null
        internal set

    @JvmStatic
    var noHasTag = "max_no_has"
        internal set

    /**
     * 金额的乘数
     */
    internal const val REVENUE_MULTIPLIER = 10_000

    /**
     * A null ad gives a null map, so applyRevenueParams then clears the event's revenueParams.
     * With the English locale, no grouping and up to 30 fraction digits, a revenue of 0.5 is
     * written as "0.5" and valueMicrosSa as "5000".
     */
    internal fun buildRevenueParams(ad: MaxAd?): Map<String, Any?>? {
        if (ad == null) return null

        val params = hashMapOf<String, Any?>()
        val format = NumberFormat.getInstance(Locale.ENGLISH)
        format.isGroupingUsed = false
        format.maximumFractionDigits = 30
        val revenue = ad.revenue

        params["valueMicros"] = format.format(revenue)
        params["valueMicrosSa"] = format.format(revenue * REVENUE_MULTIPLIER)
        params["precisionType"] = ad.revenuePrecision
        params["currencyCode"] = "USD"
        params["country"] = "US"
        params["mediationAdapterClassName"] = ad.networkName
        params["adFormat"] = ad.format.label
        params["platform"] = "Max"
        return params
    }

    internal fun applyRevenueParams(event: AdEvent?, ad: MaxAd?) {
        event?.revenueParams = buildRevenueParams(ad)
    }
}
