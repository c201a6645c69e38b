/*
 * Connects the AppLovin MAX SDK to the advertise framework, and AutoService registers it for
 * ServiceLoader discovery. init creates one handler per ad type. Each requestAdvertise call checks
 * support, then goes to the handler for its ad type. SDK start-up is attempted on init and again
 * before every request. It goes ahead only when the state is not-initialised and, if a GDPR
 * callback was set beforehand, that callback allows ads. The volatile init field moves from
 * not-initialised to in-progress to done. It returns to not-initialised on a start-up failure or
 * on destroy, and the init callback fires when the SDK reports completion.
 */
package com.tormelin.maxadvertise

import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.telephony.TelephonyManager
import android.view.ViewGroup
import androidx.annotation.MainThread
import androidx.core.os.ConfigurationCompat
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import com.tormelin.advertise.AdEventData
import com.tormelin.advertise.AdInitCallback
import com.tormelin.advertise.AdLoadCallback
import com.tormelin.advertise.AdSdkType
import com.tormelin.advertise.AdType
import com.tormelin.advertise.AdvertiseApi
import com.tormelin.advertise.AdvertiseApiAdapter
import com.tormelin.advertise.AdvertiseViewResult
import com.tormelin.advertise.GdprCallback
import com.tormelin.changdulib.ErrorLogger
import com.tormelin.getConfigValue
import com.google.auto.service.AutoService
import java.util.Locale
import java.util.ServiceLoader

@AutoService(AdvertiseApi::class)
class MaxAdvertiseImpl : AdvertiseApiAdapter() {
    companion object {
        private const val TAG = "MaxAdvertiseImpl"
        private const val STATE_NOT_INIT = 0
        private const val STATE_INIT_DONE = 1
        private const val STATE_INIT_ING = 2
        private const val SDK_KEY = "MAX_SDK_KEY"
        private var DEBUG = false
    }


    /**
     * Volatile so that the write made in the SDK's completion callback is visible to later callers
     * on other threads.
     */
    @Volatile
    private var init = STATE_NOT_INIT
    private var gdprDataUpdate: GdprCallback? = null
    private var advertiseInitListener: AdInitCallback? = null

    private var nativeImpl: NativeImpl? = null
    private var bannerImpl: BannerImpl? = null
    private var splashImpl: SplashImpl? = null
    private var rewardedImpl: MaxRewardedImpl? = null
    private var interstitialImpl: InterstitialImpl? = null
    private var applicationContext: Context? = null

    /**
     * A callback set through setGDPRUpdate after init only gates later attempts. Since
     * requestAdvertise calls this again, granting consent later lets the next request start the
     * SDK.
     */
    private fun checkToInitSDK(context: Context?) {
        if (context == null) {
            return
        }
        val gdpr = gdprDataUpdate
        if (gdpr != null) {
            // 授权确认
            if (gdpr.canRequestAds()) {
                initSdk(context)
            }
        } else {
            initSdk(context)
        }
    }

    /**
     * Switching to in-progress at once turns repeated calls into no-ops until completion or a
     * failure resets the state.
     */
    private fun initSdk(context: Context) {
        if (init != STATE_NOT_INIT) {
            return
        }
        init = STATE_INIT_ING
        // Explicit consent is given before initialisation when the device looks Brazilian.
        if (context.isBrazil()) {
            AppLovinPrivacySettings.setHasUserConsent(true)
        }
        kotlin.runCatching {
            // Any exception from the key lookup, from building the configuration or from starting
            // initialisation resets the state and is reported, so a later call can try again.
            val sdkKey = context.getConfigValue(SDK_KEY)
            val initConfig = AppLovinSdkInitializationConfiguration.builder(sdkKey, context)
                .setMediationProvider("max")
                .build()
            val sdk = AppLovinSdk.getInstance(context)
            sdk.settings.setVerboseLogging(DEBUG)
            sdk.initialize(initConfig) { sdkConfiguration ->
                init = STATE_INIT_DONE
                advertiseInitListener?.onInitComplete(AdSdkType.MAX)
            }
        }.onFailure { t ->
            init = STATE_NOT_INIT
            ErrorLogger.report(t)
        }
    }

    /**
     * From Android N, the country of the first system locale decides. Below N, the SIM country ISO
     * from TelephonyManager decides. A null locale or a missing service gives false. Any exception
     * is reported and also gives false.
     */
    private fun Context.isBrazil(): Boolean {
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val locales = ConfigurationCompat.getLocales(Resources.getSystem().configuration)
                val locale = locales.get(0)
                locale?.country.equals("BR", ignoreCase = true)
            } else {
                val tm = (this.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)
                tm?.simCountryIso?.uppercase().equals("BR", ignoreCase = true)
            }
        } catch (e: Exception) {
            ErrorLogger.report(e)
            false
        }
    }

    /**
     * Replaces the list's contents with every MaxAdvertiseService implementation that
     * ServiceLoader finds.
     */
    private fun loadService(list: ArrayList<MaxAdvertiseService>) {
        list.clear()
        list += ServiceLoader.load(MaxAdvertiseService::class.java)
    }

    /**
     * Clears AppLovinSdk's static field named instance through reflection and resets the state so
     * that initSdk can run again. A reflection failure is reported and leaves the state as it was.
     */
    override fun destroy() {
        kotlin.runCatching {
            val field = AppLovinSdk::class.java.getDeclaredField("instance")
            field.isAccessible = true
            field[null] = null
            init = STATE_NOT_INIT
        }.onFailure { ErrorLogger.report(it) }
    }

    override fun getSupportSdk(): AdSdkType {
        return AdSdkType.MAX
    }

    /**
     * Each init replaces all five handlers, dropping any ads the old ones tracked. The application
     * context is kept here for startTestAd and shared through AdRevenueHelper.
     */
    override fun init(context: Context, initCallback: AdInitCallback?) {
        super.init(context, initCallback)
        this.advertiseInitListener = initCallback
        applicationContext = context.applicationContext
        AdRevenueHelper.context = applicationContext
        bannerImpl = BannerImpl()
        splashImpl = SplashImpl()
        rewardedImpl = MaxRewardedImpl()
        nativeImpl = NativeImpl()
        interstitialImpl = InterstitialImpl()
        checkToInitSDK(context)
    }

    override fun setGDPRUpdate(gdprDataUpdate: GdprCallback?) {
        this.gdprDataUpdate = gdprDataUpdate
    }

    /**
     * True only for MAX combined with one of these six ad types. Null types give false.
     */
    override fun isSupport(sdkType: AdSdkType?, adType: AdType?): Boolean {
        return sdkType == AdSdkType.MAX && when (adType) {
            AdType.BANNER, AdType.NATIVE_VIDEO, AdType.NATIVE, AdType.SPLASH, AdType.REWARDED_VIDEO, AdType.INTERSTITIAL -> true
            else -> false
        }
    }

    @MainThread
    override fun <T : AdEventData?> requestAdvertise(
        context: Context?,
        sdkType: AdSdkType?,
        adType: AdType?,
        adUnitId: String?,
        extras: Bundle?,
        listener: AdLoadCallback<T>?
    ): Boolean {
        if (context == null) {
            return false
        }

        if (sdkType !== AdSdkType.MAX) {
            return false
        }

        if (!isSupport(sdkType, adType)) {
            return false
        }
        // Loading continues without waiting for initialisation to finish.
        checkToInitSDK(context)

        // The listener casts are unchecked. Native and banner handlers expect AdvertiseViewResult
        // callbacks, and the rest expect AdEventData. A handler left null because init was never
        // called gives false.
        when (adType) {
            AdType.NATIVE_VIDEO, AdType.NATIVE -> {
                return nativeImpl?.requestAd(context, adUnitId, extras, listener as AdLoadCallback<AdvertiseViewResult>) ?: false
            }
            AdType.BANNER -> {
                return bannerImpl?.requestAd(context, adUnitId, extras, listener as AdLoadCallback<AdvertiseViewResult>) ?: false
            }
            AdType.REWARDED_VIDEO -> {
                return rewardedImpl?.requestAd(context, adUnitId, extras, listener as AdLoadCallback<AdEventData>) ?: false
            }
            AdType.SPLASH -> {
                return splashImpl?.requestAd(context, adUnitId, extras, listener as AdLoadCallback<AdEventData>) ?: false
            }
            AdType.INTERSTITIAL -> {
                return interstitialImpl?.requestAd(context, adUnitId, extras, listener as AdLoadCallback<AdEventData>) ?: false
            }

            else -> return false
        }
    }

    /**
     * Relies on the application context stored by init.
     */
    override fun startTestAd() {
        val sdk = AppLovinSdk.getInstance(applicationContext)
        sdk.showMediationDebugger()
    }

    override fun <T : AdLoadCallback<*>> configAdvertise(
        container: ViewGroup?,
        sdkType: AdSdkType?,
        adType: AdType?,
        adUnitId: String?,
        extras: Bundle?,
        listener: T
    ): Boolean {
        // Configuring ads into a container is not handled by this adapter.
        return false
    }
}
