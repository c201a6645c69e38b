/*
 * Each class has one requestAd that ignores its arguments and returns false at once.
 */
package com.tormelin.maxadvertise

import android.content.Context
import android.os.Bundle
import com.tormelin.advertise.AdEventData
import com.tormelin.advertise.AdLoadCallback
import com.tormelin.advertise.AdvertiseViewResult

/*
 * The MAX formats besides rewarded ads. No screen of the app shows them, so they take no request:
 * false sends the request on to the next SDK of the group.
 */

class NativeImpl {
    /**
     * The listener is never called, so callers have only the false return to act on.
     */
    fun requestAd(context: Context, adUnitId: String?, extras: Bundle?, listener: AdLoadCallback<AdvertiseViewResult>?): Boolean = false
}

class BannerImpl {
    fun requestAd(context: Context, adUnitId: String?, extras: Bundle?, listener: AdLoadCallback<AdvertiseViewResult>?): Boolean = false
}

class SplashImpl {
    fun requestAd(context: Context, adUnitId: String?, extras: Bundle?, listener: AdLoadCallback<AdEventData>?): Boolean = false
}

class InterstitialImpl {
    fun requestAd(context: Context, adUnitId: String?, extras: Bundle?, listener: AdLoadCallback<AdEventData>?): Boolean = false
}
