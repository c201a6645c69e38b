/*
 * Loads MAX rewarded ads per ad unit id and routes the SDK's listener callbacks onto an
 * AdvertiseData that is handed to the caller. Each unit has at most one tracked ad. loadedAds
 * holds a weak reference per id, and timeoutJobs holds a two-minute main-dispatcher coroutine that
 * drops the entry if no load result arrives. A successful load cancels the timer. A load failure,
 * or the AdvertiseData's dispose callback, removes both the entry and the timer, which frees the
 * unit for another requestAd.
 */
package com.tormelin.maxadvertise

import android.content.Context
import android.os.Bundle
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import com.tormelin.advertise.AdError
import com.tormelin.advertise.AdEventData
import com.tormelin.advertise.AdLoadCallback
import com.tormelin.advertise.AdSdkType
import com.tormelin.advertise.AdType
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MaxRewardedImpl {
    companion object {
        private const val TAG = "MaxRewardedImpl"
        private val TIMEOUT_MILLIS = TimeUnit.MINUTES.toMillis(2)
    }

    /**
     * A cleared weak reference counts as no ad, so a unit whose AdvertiseData was
     * garbage-collected can be requested again.
     */
    private var loadedAds = hashMapOf<String, WeakReference<AdvertiseData>>()
    private val timeoutJobs = hashMapOf<String, Job>()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    private fun cancelTimeout(adUnitId: String?) {
        if (adUnitId.isNullOrEmpty()) {
            return
        }
        timeoutJobs.remove(adUnitId)?.cancel()
    }

    /**
     * The identity check stops a dispose callback from an older AdvertiseData from removing a
     * newer one stored under the same id.
     */
    private fun removeAdIfMatches(adUnitId: String?, disposedResult: AdvertiseData): Boolean {
        if (adUnitId.isNullOrEmpty()) {
            return false
        }
        if (loadedAds[adUnitId]?.get() === disposedResult) {
            removeAd(adUnitId)
            return true
        }
        return false
    }

    private fun removeAd(adUnitId: String?) {
        if (adUnitId.isNullOrEmpty()) {
            return
        }
        cancelTimeout(adUnitId)
        loadedAds.remove(adUnitId)
    }

    private fun emitAdError(
        listener: AdLoadCallback<AdEventData>?,
        adUnitId: String?,
        code: Int,
        message: String?,
        mediatedNetworkErrorMessage: String? = null,
    ) {
        listener?.onAdError(
            AdError(
                AdSdkType.MAX,
                AdType.REWARDED_VIDEO,
                AdRevenueHelper.noHasTag,
                adUnitId,
                code,
                message,
                mediatedNetworkErrorMessage.orEmpty()
            )
        )
    }

    /**
     * Any running timer for the id is replaced. After 120,000 ms the entry is dropped, unless
     * cancelTimeout ran first from onAdLoaded or removeAd.
     */
    private fun scheduleRequestTimeout(adUnitId: String) {
        cancelTimeout(adUnitId)
        timeoutJobs[adUnitId] = scope.launch {
            delay(TIMEOUT_MILLIS)
            loadedAds.remove(adUnitId)
            timeoutJobs.remove(adUnitId)
        }
    }

    fun requestAd(
        context: Context?,
        adUnitId: String?,
        extras: Bundle?,
        listener: AdLoadCallback<AdEventData>?,
    ): Boolean {
        if (context == null) {
            return false
        }
        if (adUnitId.isNullOrEmpty()) {
            return false
        }

        // A unit that still holds a valid ad does not start a new load: the listener gets error
        // 9999, yet the call returns true. An expired or collected ad falls through and is
        // replaced.
        val existingAd = loadedAds[adUnitId]?.get()
        if (existingAd != null && existingAd.isValid()) {
            emitAdError(
                listener,
                adUnitId,
                9999,
                "Ad already loaded and not expired," + "for max rewarded ad,only one ad instance can be loaded at the same time," +
                    "please check if you have called loadAd more than once with the same ad unit id and make sure to wait for the ad to expire or be shown before loading another ad with the same ad unit id",
                null,
            )
            return true
        }

        val ad = MaxRewardedAd.getInstance(adUnitId)
        val adEventData = AdvertiseData(
            AdSdkType.MAX,
            AdType.REWARDED_VIDEO,
            AdRevenueHelper.noHasTag,
            adUnitId,
            ad,
        ) { disposedResult ->
            removeAdIfMatches(adUnitId, disposedResult)
        }
        // Registering before loadAd puts the pending ad under its id at once, and the timer limits
        // how long it stays there without a result.
        loadedAds[adUnitId] = WeakReference(adEventData)
        scheduleRequestTimeout(adUnitId)
        // Null extras or a missing AD_CONTENT_URL send an empty content_url.
        val contentUrl = extras?.getString("AD_CONTENT_URL", "") ?: ""
        ad.setExtraParameter("content_url", contentUrl)
        ad.setRevenueListener {
            adEventData.onRevenuePaid(it)
        }
        ad.setListener(object : MaxRewardedAdListener {
            override fun onAdLoaded(ad: MaxAd) {
                // With the timer stopped, the loaded ad stays tracked until it is disposed,
                // collected or replaced.
                cancelTimeout(adUnitId)
                adEventData.setLoadedAd(ad)
                AdRevenueHelper.applyRevenueParams(adEventData, ad)
                listener?.onAdLoad(adEventData)
            }

            // The SDK's unitId is ignored, and the requested id is used both for removal and in
            // the error.
            override fun onAdLoadFailed(unitId: String, loadAdError: MaxError) {
                removeAd(adUnitId)
                emitAdError(
                    listener,
                    adUnitId,
                    loadAdError.code,
                    loadAdError.message,
                    loadAdError.mediatedNetworkErrorMessage
                )
            }

            override fun onAdClicked(ad: MaxAd) {
                adEventData.onClicked()
            }

            override fun onAdDisplayed(ad: MaxAd) {
                adEventData.onShown()
            }

            override fun onAdHidden(ad: MaxAd) {
                adEventData.onClosed()
            }

            // Show failures go to the AdvertiseData rather than the load listener, and the entry
            // stays tracked.
            override fun onAdDisplayFailed(ad: MaxAd, loadAdError: MaxError) {
                adEventData.onShowError(
                    AdError(
                        AdSdkType.MAX,
                        AdType.REWARDED_VIDEO,
                        AdRevenueHelper.noHasTag,
                        adUnitId,
                        loadAdError.code,
                        loadAdError.message,
                        loadAdError.mediatedNetworkErrorMessage
                    )
                )
            }

            override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
                // Rewarded ad was displayed and user should receive the reward
                adEventData.onRewarded()
            }
        })

        ad.loadAd()
        return true
    }
}
