/*
 * Wraps one MaxRewardedAd with shown and disposed flags. setLoadedAd marks it loaded, show records
 * the listener and marks the ad shown, and the on* methods, called from outside, pass MAX events
 * to that listener. A close or a show error disposes the ad, as release does, but only once: the
 * listener is dropped and the ad is handed to onDispose.
 */
package com.tormelin.maxadvertise

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.ads.MaxRewardedAd
import com.tormelin.advertise.AdError
import com.tormelin.advertise.AdSdkType
import com.tormelin.advertise.AdType
import com.tormelin.advertise.LoadedAd
import com.tormelin.advertise.RewardVideoAdvertiseListener
import com.tormelin.analytics.AnalyticsManager

/**
 * A MAX rewarded ad, from its request until it is shown once or given back. The show's events go
 * to the listener handed to show; onDispose runs when the ad is done with.
 */
class AdvertiseData(
    sdk: AdSdkType,
    type: AdType,
    appIdTag: String,
    adUnitId: String,
    private val ad: MaxRewardedAd,
    private val onDispose: (AdvertiseData) -> Unit,
) : LoadedAd(sdk, type, appIdTag, adUnitId) {
    private var loadedAd: MaxAd? = null
    private var showListener: RewardVideoAdvertiseListener? = null
    private var shown = false
    private var disposed = false

    /**
     * True while loading, and once loaded until it is shown or given back.
     */
    override fun isValid(): Boolean = !disposed && !shown && (loadedAd == null || ad.isReady)

    fun setLoadedAd(maxAd: MaxAd) {
        loadedAd = maxAd
    }

    override fun show(activity: Activity, listener: RewardVideoAdvertiseListener?) {
        showListener = listener
        // shown is set before showAd, so isValid turns false at once and the ad can't be offered
        // twice.
        shown = true
        ad.showAd(activity)
    }

    override fun release() {
        dispose()
    }

    private fun dispose() {
        // Keeps onDispose from running twice, for example when release follows onClosed.
        if (!disposed) {
            disposed = true
            // With the listener cleared, events that arrive after disposal reach no one.
            showListener = null
            onDispose(this)
        }
    }

    /**
     * The ad's value is refreshed with the paid revenue, which goes to analytics as an
     * AdImpression event.
     */
    fun onRevenuePaid(maxAd: MaxAd) {
        // This ad is handed to applyRevenueParams before valueInfo is read on the next line.
        AdRevenueHelper.applyRevenueParams(this, maxAd)
        // A missing valueInfo or valueMicros gives "0". Every value is sent as a string.
        val params = hashMapOf(
            "impressionValue" to (valueInfo?.get("valueMicros") ?: "0").toString(),
            "currency" to "USD",
            "ad_platform" to "applovin",
            "ad_source" to maxAd.networkName.orEmpty(),
            "ad_format" to maxAd.format.label,
            "ad_unit_name" to adUnitId.orEmpty(),
        )
        AnalyticsManager.getInstance().logEvent(AdRevenueHelper.context, "AdImpression", params)
    }

    fun onClicked() {
        showListener?.onADClicked(this)
    }

    fun onShown() {
        showListener?.onAdExposure(this)
    }

    fun onRewarded() {
        showListener?.onAdReward(this)
    }

    fun onClosed() {
        showListener?.onAdClose(this)
        // The listener hears the close before dispose clears it.
        dispose()
    }

    fun onShowError(error: AdError) {
        showListener?.onAdError(error)
        dispose()
    }
}
