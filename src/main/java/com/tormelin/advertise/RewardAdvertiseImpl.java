/*
 * Drives a rewarded ad from request to display: loadAdvertise and tryShowCache both end in
 * handleAdLoad, which runs checkPreconditions and then posts a delayed Runnable that checks the
 * activity and app state again before starting AdvertiseAttachActivity. A failure at either check
 * pushes the loaded ad back into the helper's cache and reports an AdError to the listener. The
 * force-play key in the request Bundle relaxes the activity checks and, through forcePlayWhenLoad,
 * keeps onPause from pausing the helper. The warehouse methods work on the shared
 * RewardAdvertiseWareHouse singleton. A static show flag in RewardAdvertiseHelper stops a second
 * ad while one is marked as showing.
 */
package com.tormelin.advertise;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.RewardAdvertiseApi;
import com.tormelin.analytics.AnalyticsManager;
import com.tormelin.frame.AppStateHelper;
import com.tormelin.frame.ThreadHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class RewardAdvertiseImpl implements RewardAdvertiseApi {
    /**
     * Delay before showing a freshly loaded ad; an ad whose extras carry the from_cache marker is
     * shown with no delay.
     */
    public static final int DEFAULT_DELAY_MS = 200;
    private static final String LOG_TAG = "ADVERTISE_LOG";
    RewardAdvertiseHelper helper;
    /**
     * 当前请求是否以“强制展示”模式加载。
     * true 时，onPause 不会暂停广告请求。
     */
    private boolean forcePlayWhenLoad = false;

    /**
     * The Context argument is not used; the helper is handed this instance.
     */
    public RewardAdvertiseImpl(Context context) {
        helper = new RewardAdvertiseHelper(this);
    }

    /**
     * 请求广告并在加载成功后进行必要校验。
     */
    public void loadAdvertise(final Activity activity,
                              final List<AdvertiseHelper.AdRequest> adUnits,
                              final Bundle setting,
                              final RewardVideoAdvertiseListener listener,
                              AdvertiseHelper.AdvertiseConfig config) {
        if (helper == null) {
            return;
        }

        // Kept so that onPause can read it later; each load or cache show overwrites it, so only
        // the latest request's setting counts.
        forcePlayWhenLoad = setting != null && setting.getBoolean("advertise_force_play_when_load", false);

        // Held weakly so a slow load does not keep the activity alive; by the time onAdLoad fires
        // it may have been cleared, and handleAdLoad then gets null.
        final WeakReference<Activity> activityWeakReference = new WeakReference<>(activity);
        final long requestStartTime = System.currentTimeMillis();
        // In onAdLoad the adapter's onAdLoaded runs first, then the parent onAdLoad, then the
        // display checks, so listeners hear of the load before any error or show.
        RewardVideoAdvertiseAdapter adLoadListener = new RewardVideoAdvertiseAdapter(listener) {
            @Override
            public void onAdLoad(LoadedAd loadedAd) {
                onAdLoaded(loadedAd);

                super.onAdLoad(loadedAd);

                callHandleAdLoad(RewardAdvertiseImpl.this, activityWeakReference.get(), loadedAd, setting, listener, requestStartTime);
            }
        };

        helper.requestAdvertise(activity, adUnits, setting, adLoadListener, config);
    }

    /**
     * Static bridge from the anonymous adapter into the private handleAdLoad of the given
     * instance.
     */
    static void callHandleAdLoad(RewardAdvertiseImpl impl, Activity activity, LoadedAd loadedAd, Bundle bundle,
                                 RewardVideoAdvertiseListener listener, long requestStartTime) {
        impl.handleAdLoad(activity, loadedAd, bundle, listener, requestStartTime);
    }

    public void updateWarehouse(ArrayList<String> adUnitIds) {
        RewardAdvertiseWareHouse.getInstance().keepOnlyPrepared(adUnitIds);
    }

    public void clearWarehouseCache() {
        RewardAdvertiseWareHouse.getInstance().trimCache();
    }

    /**
     * 外部上报事件入口，转发到外部分析。
     */
    @Override
    public void onEvent(String event, Bundle bundle) {
        AnalyticsManager.getInstance().logEvent(ThreadHelper.appContext, event, bundle);
    }

    public List<String> getWarehouseList() {
        return RewardAdvertiseWareHouse.getInstance().getCacheKeys();
    }

    public void clearWarehouseAll() {
        RewardAdvertiseWareHouse.getInstance().clearAllCache();
    }

    /**
     * Counts the warehouse keys that appear in strings, e.g. strings {a, b} and keys [a, c, b]
     * give 2; a key listed twice in the warehouse counts twice, and a null array throws
     * NullPointerException.
     */
    public int getCachedCount(String[] strings) {
        List<String> adUnitIds = Arrays.asList(strings);
        int count = 0;
        for (String adUnitId : getWarehouseList()) {
            if (adUnitIds.contains(adUnitId)) {
                count++;
            }
        }
        return count;
    }

    public boolean tryShowCache(Activity activity, List<AdvertiseHelper.AdRequest> adUnits, Bundle setting, RewardVideoAdvertiseListener listener) {

        if (helper == null)
            return false;

        // Same rule as loadAdvertise: showing an ad from cache also resets the flag that onPause
        // reads.
        forcePlayWhenLoad = setting != null &&
                setting.getBoolean("advertise_force_play_when_load", false);


        LoadedAd loadAd = helper.popCache(activity, adUnits, setting);
        if (loadAd == null) {
            return false;
        }

        // The listener is called directly here, so it must not be null, unlike in handleAdLoad.
        listener.onAdLoad(loadAd);

        listener.onAdLoaded(loadAd);

        // Passing the current time makes the measured wait in checkPreconditions about zero, so a
        // cached ad does not fail the timeout check.
        handleAdLoad(activity, loadAd, setting, listener,
                System.currentTimeMillis());
        return true;
    }

    public void onPause() {
        // A force-play request keeps loading while the host is paused.
        if (forcePlayWhenLoad) {
            return;
        }
        if (helper != null) {
            helper.onPause();
        }
    }

    public void onResume() {
        if (helper != null) {
            helper.onResume();
        }
    }

    public void prepareAdvertise(List<AdvertiseHelper.AdRequest> adUnits, Bundle setting) {
        if (helper != null) {
            helper.prepareAdvertise(adUnits, setting);
        }
    }

    /**
     * 加载成功后统一处理展示前校验和任务调度。
     */
    private void handleAdLoad(final Activity activity,
                              @NonNull final LoadedAd loadedAd,
                              final Bundle bundle,
                              final RewardVideoAdvertiseListener listener,
                              final long requestStartTime) {
        // Read once, so every log call in this pass, including the delayed Runnable, follows the
        // same setting.
        final boolean debug = AdDebugSwitch.isEnabled();
        // Taken from this call's bundle rather than from forcePlayWhenLoad, so a later request
        // cannot change it while this ad is in flight.
        final boolean forcePlay = bundle != null && bundle.getBoolean("advertise_force_play_when_load", false);
        if (debug) logStepMessage(() -> buildLoadStartMessage(loadedAd, forcePlay, requestStartTime));

        final AdError adError = checkPreconditions(activity, loadedAd, bundle, requestStartTime);
        if (adError != null) {
            if (debug) logStepMessage(() -> buildPreCheckFailMessage(adError));
            // The ad is kept for a later popCache rather than dropped.
            helper.pushCache(loadedAd);
            if (listener != null) {
                listener.onAdError(adError);
            }
        } else {
            Map<String, Object> extras = loadedAd.extras;
            // remove tests for the marker and clears it in one step.
            boolean fromCache = extras != null && extras.remove("from_cache") != null;
            // E.g. fromCache true gives 0 ms, otherwise 200 ms.
            int delayMs = fromCache ? 0 : DEFAULT_DELAY_MS;
            if (debug) logStep("handleOnAdLoad 进入展示调度，adUnitId:" + loadedAd.adUnitId + ", fromCache:" + fromCache + ", delayMs:" + delayMs);
            final WeakReference<Activity> activityRef = new WeakReference<>(activity);
            ThreadHelper.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The activity is looked up again after the delay because it may have finished
                    // meanwhile.
                    Activity targetActivity = activityRef.get();
                    if (AppStateHelper.isActivityInvalid(targetActivity)) {
                        if (forcePlay) {
                            // The warehouse activity may itself be null, which then leads to the
                            // activity-invalid error below.
                            targetActivity = RewardAdvertiseWareHouse.getInstance().getActivity();
                            if (debug) logStepSupplier(() -> forcePlayActivityInvalidMessage());
                        } else {
                            if (debug) logStepSupplier(() -> noForceActivityInvalidMessage());
                            targetActivity = null;
                        }
                    }

                    AdError adError = null;

                    if (targetActivity == null) {
                        adError = createActivityInvalidError(loadedAd);
                    } else if (AppStateHelper.isAppInBackground()) {
                        // Background is checked again because the app may have moved there during
                        // the delay.
                        adError = RewardAdvertiseImpl.createBackgroundError(loadedAd);
                    }

                    if (adError != null) {
                        if (debug) logStepText("展示前校验失败，缓存后回调 onAdError，error:" + AdvertiseHelper.describeError(adError));
                        helper.pushCache(loadedAd);
                        if (listener != null) {
                            listener.onAdError(adError);
                        }
                    } else {
                        if (debug) logStepSupplier(() -> beginShowMessage(loadedAd));
                        // Set before the activity starts; while it stays true, checkPreconditions
                        // rejects every later load.
                        RewardAdvertiseHelper.setIsRewardAdShow(true);
                        AdvertiseAttachActivity.start(targetActivity, loadedAd, bundle, listener);
                    }
                }
            }, delayMs);
        }
    }

    /**
     * requestCostMs is the time from request to now, e.g. a start at 1000 and now 1350 gives 350.
     */
    private static String buildLoadStartMessage(LoadedAd loadedAd, boolean forcePlay, long requestStartTime) {
        return "handleOnAdLoad 开始处理，adUnitId:" + loadedAd.adUnitId + ", forcePlay:" + forcePlay + ", requestCostMs:" + (System.currentTimeMillis() - requestStartTime);
    }

    private static String buildPreCheckFailMessage(AdError error) {
        return "handleOnAdLoad 预检失败，缓存后回调 onAdError，error:" + AdvertiseHelper.describeError(error);
    }

    private static String forcePlayActivityInvalidMessage() {
        return "Activity 无效，forcePlay=true，切换为仓库 Activity";
    }

    private static String noForceActivityInvalidMessage() {
        return "Activity 无效，forcePlay=false，本次不展示";
    }

    private static String beginShowMessage(LoadedAd loadedAd) {
        return "开始展示广告(begin show ad)，调用 AdvertiseAttachActivity.start，adUnitId:" + loadedAd.adUnitId;
    }

    /**
     * Package-level forwarders to the private loggers.
     */
    static void logStepSupplier(LogMessageSupplier supplier) {
        logStepMessage(supplier);
    }

    static void logStepText(String message) {
        logStep(message);
    }

    /**
     * 统一处理广告展示前的状态校验。
     *
     * @param activity 当前持有的 Activity，可能为空
     * @param adEvent  链路事件信息，用于构造错误对象
     * @return 若存在异常状态则返回 AdError；否则返回 null
     */
    private AdError checkPreconditions(Activity activity, LoadedAd adEvent, Bundle bundle, long requestStartTime) {
        // The first failing check wins, in this order: background, then activity state (skipped
        // under force play), then the static show flag, then the wait time.
        AdError adError = null;
        boolean allowForceLoop = bundle != null && bundle.getBoolean("advertise_force_play_when_load", false);
        if (AppStateHelper.isAppInBackground()) {
            adError = createBackgroundError(adEvent);
        } else if (!allowForceLoop && (activity == null || activity.isFinishing() || activity.isDestroyed() ||
                !(activity instanceof BaseActivity) || !((BaseActivity) activity).isActive())) {
            adError = createActivityInvalidError(adEvent);
        } else if (RewardAdvertiseHelper.isIsRewardAdShow()) {
            adError = createActivityInvalidError(adEvent);
        } else {
            long waitingTime = System.currentTimeMillis() - requestStartTime;
            // The 1000L makes the product a long, so a large timeout cannot overflow int; e.g. a
            // 10 s limit and 10,500 ms waited give a timeout error.
            if (waitingTime > AdConfig.requestTimeoutSeconds * 1000L) {
                adError = createTimeoutError(adEvent);
            }
        }

        return adError;
    }

    /**
     * Code 9999 is shared with the background error; only the message tells them apart.
     */
    public static AdError createActivityInvalidError(@NonNull AdEvent adEvent) {
        return new AdError(
                adEvent.adSdkType,
                adEvent.adType,
                adEvent.appId,
                adEvent.adUnitId,
                9999,
                "The activity is not valid."
        );
    }

    public static AdError createBackgroundError(@NonNull AdEvent adEvent) {
        return new AdError(
                adEvent.adSdkType,
                adEvent.adType,
                adEvent.appId,
                adEvent.adUnitId,
                9999,
                "The application is running in the background."
        );
    }

    /**
     * Uses code 9998 and puts the configured limit in seconds into the message.
     */
    public static AdError createTimeoutError(@NonNull AdEvent adEvent) {
        return new AdError(
                adEvent.adSdkType,
                adEvent.adType,
                adEvent.appId,
                adEvent.adUnitId,
                9998,
                "Request timed out after " + AdConfig.requestTimeoutSeconds + "s"
        );
    }

    private static void logStepMessage(LogMessageSupplier supplier) {
        // The supplier runs only here, and callers call this only when debug is on, so message
        // strings are not built otherwise; a null supplier logs the text null.
        AdLogger.d(LOG_TAG, "[展示步骤] " + (supplier == null ? "null" : supplier.getMessage()));
    }

    private static void logStep(String message) {
        AdLogger.d(LOG_TAG, "[展示步骤] " + message);
    }

    /**
     * 取消当前的广告请求。
     */
    public void cancelRequest() {
        if (helper != null) {
            helper.cancelCurrentRequest();
        }
    }

    /**
     * 清理广告缓存。
     */
    public void clearCache() {
        if (helper != null) {
            helper.clear();
        }
    }

}
