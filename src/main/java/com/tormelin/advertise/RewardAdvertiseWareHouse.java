/*
 * Singleton that preloads reward ads one at a time and keeps the loaded ones in a cache for later
 * display. Callers queue requests with enqueuePrepare or pushPrepare, and a delayed prepareTask
 * runs preloadNext, which pops the head of prepareQueue and starts a load guarded by a timeout.
 * Each result goes to the registered listener if there is one, or else into cacheStore;
 * cacheLoaded and every failure path call scheduleNextLoad, which keeps the queue draining. The
 * loading and currentAd fields mark the single in-flight request and are cleared by both the
 * success and the error path. selectAndConsume later picks the best cached ad through
 * valueComparable and removes it from the cache.
 */
package com.tormelin.advertise;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.tormelin.advertise.RewardAdvertiseHelper.CacheRequest;
import com.tormelin.analytics.Analytics;
import com.tormelin.analytics.AnalyticsManager;
import com.tormelin.changdulib.ErrorLogger;
import com.tormelin.frame.FrameState;
import com.tormelin.frame.ThreadHelper;
import com.tormelin.frame.activity.ShowingCallback;
import com.tormelin.frame.activity.TaskHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import validation.AdUnitValidator;

public class RewardAdvertiseWareHouse {

    public static final boolean DEBUG = false;

    /**
     * Read once at class init; loadTimeoutSeconds 15 gives 15000 ms. Later changes to AdConfig
     * don't reach this value.
     */
    public static final long TIMEOUT_MILLIS = AdConfig.loadTimeoutSeconds * 1000L;

    /**
     * Eagerly created; the private constructor keeps this the only instance.
     */
    private static final RewardAdvertiseWareHouse INSTANCE = new RewardAdvertiseWareHouse();

    /**
     * Held weakly, so get() can return null once the activity is gone; preloadNext then falls back
     * to the application context.
     */
    public WeakReference<Activity> activityRef;

    /**
     * Optional observer told when each preload starts, succeeds or fails, independently of
     * listener.
     */
    private WarehouseListener warehouseListener;

    /**
     * Pending preload requests; preloadNext pops from the head, so addFirst and push decide which
     * request loads next.
     */
    LinkedList<CacheRequest> prepareQueue = new LinkedList<>();

    /**
     * When set, loaded ads and errors are handed to it instead of being cached or reported to
     * analytics.
     */
    AdLoadCallback<LoadedAd> listener;
    /**
     * Request currently loading, or null; it is used to skip duplicates in enqueuePrepare and to
     * build the timeout error.
     */
    AdvertiseHelper.AdRequest currentAd;
    boolean loading = false;


    private RewardAdvertiseWareHouse() {
    }

    /**
     * Loaded ads keyed by ad unit; filled by cacheLoaded and addCache, and emptied by take,
     * consume, removeAll, clearAll and trim.
     */
    AdCache<LoadedAd> cacheStore = new AdCache<>();

    /**
     * Decides which cached ad is worth most; it can be replaced only by a non-null
     * setValueComparable argument.
     */
    private AdValueComparator valueComparable = new DefaultAdValueComparator();

    /**
     * Posted on handler for TIMEOUT_MILLIS when a real load starts, and cancelled at the start of
     * the next preloadNext, so only one timeout is pending at a time.
     */
    private final ShowingCallback timeoutTask = new ShowingCallback() {
        @Override
        public void onRun() {
            handleTimeout();
        }
    };

    /**
     * Runs preloadNext; it is posted through ThreadHelper by scheduleNextLoad and schedulePrepare.
     */
    private final ShowingCallback prepareTask = new ShowingCallback() {
        @Override
        public void onRun() {
            preloadNext();
        }
    };

    private final TaskHandler handler = new TaskHandler();

    public static RewardAdvertiseWareHouse getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the cached ads matching the requests, in request order; requests with nothing cached
     * are dropped, so the list can be empty but is never null.
     */
    @NonNull
    private List<LoadedAd> filterCached(List<AdvertiseHelper.AdRequest> list) {
        List<LoadedAd> availableAdList = new ArrayList<>();

        for (AdvertiseHelper.AdRequest request : list) {

            LoadedAd cached = cacheStore.find(request);
            if (cached != null) {
                availableAdList.add(cached);
            }
        }
        return availableAdList;
    }

    /**
     * Debug log text builders; they are only called from lambdas created inside AdDebugSwitch
     * checks, so the strings are built only while debugging is on.
     */
    private static String buildAdErrorLog(AdError adError) {
        return "\u56de\u8c03 onAdError\uff0cerror:" + AdvertiseHelper.formatError(adError);
    }

    private String buildTimeoutLog() {
        return "\u56de\u8c03 onAdTimeOut\uff0c\u5f53\u524d\u52a0\u8f7d adUnitId:" + (this.currentAd == null ? "null" : this.currentAd.adUnitId);
    }

    private String buildCancelPrepareLog(String adUnitId, int removedCount) {
        return "cancelPrepare\uff0cadUnitId:" + adUnitId + ",removedCount:" + removedCount + ",prepareQueueSize:" + this.prepareQueue.size();
    }

    private static String buildPrepareRequestLog(AdvertiseHelper.AdRequest adRequest) {
        return "\u9884\u52a0\u8f7d\u53d1\u8d77\u771f\u5b9e\u8bf7\u6c42\uff0cadUnitId:" + adRequest.adUnitId + ",\u8d85\u65f6\u6beb\u79d2:" + TIMEOUT_MILLIS;
    }

    private static String buildContextDowngradeLog() {
        return "\u9884\u52a0\u8f7d\u8bf7\u6c42\u4e0a\u4e0b\u6587\u964d\u7ea7\u4e3a baseContext";
    }

    private static String buildRequestResultLog(AdvertiseHelper.AdRequest adRequest, boolean success) {
        return "requestAdvertise \u8c03\u7528\u7ed3\u679c\uff0cadUnitId:" + adRequest.adUnitId + "\uff0c\u662f\u5426\u6210\u529f:" + success;
    }

    private String buildPreloadStartLog(AdvertiseHelper.AdRequest adRequest, int sizeBeforePop) {
        return "\u5f00\u59cb\u9884\u52a0\u8f7d\uff0cadUnitId:" + adRequest.adUnitId + ",queueSizeBeforePop:" + sizeBeforePop + ",queueSizeAfterPop:" + this.prepareQueue.size();
    }

    private static String buildCacheHitLog(AdvertiseHelper.AdRequest adRequest) {
        return "\u9884\u52a0\u8f7d\u547d\u4e2d\u7f13\u5b58\uff0cadUnitId:" + adRequest.adUnitId;
    }

    private static String buildPrepareSkipLog() {
        return "prepareAdvertise \u8df3\u8fc7\uff0c\u5e7f\u544a\u5217\u8868\u4e3a\u7a7a";
    }

    private String buildPrepareFinishLog(List<AdvertiseHelper.AdRequest> list, int enqueueSize) {
        return "prepareAdvertise finish, inputSize:" + list.size() + ",enqueueSize:" + enqueueSize + ",prepareQueueSize:" + this.prepareQueue.size();
    }

    private String buildPushCacheLog(LoadedAd loadedAd) {
        return "pushCache, adUnitId:" + (loadedAd == null ? "null" : loadedAd.adUnitId) + ",prepareQueueSize:" + this.prepareQueue.size();
    }

    private static String buildPushSkipLog() {
        return "pushPrePareList \u8df3\u8fc7\uff0c\u8bf7\u6c42\u53c2\u6570\u65e0\u6548";
    }

    private String buildPushSuccessLog(CacheRequest cacheRequest, int removedCount) {
        return "pushPrePareList \u6210\u529f\uff0cadUnitId:" + cacheRequest.advertise.adUnitId + ",removedDuplicateCount:" + removedCount + ",prepareQueueSize:" + this.prepareQueue.size();
    }

    /**
     * Writes under the "ADVERTISE_LOG" tag with a fixed step prefix; a null supplier logs "null".
     */
    private static void logPreload(LogMessageSupplier logMessageSupplier) {
        AdLogger.log("ADVERTISE_LOG", "[\u9884\u52a0\u8f7d\u6b65\u9aa4] " + (logMessageSupplier == null ? "null" : logMessageSupplier.getMessage()));
    }

    /**
     * Static bridges that let the anonymous load callback in preloadNext reach private state and
     * methods.
     */
    static WarehouseListener getWarehouseListener(RewardAdvertiseWareHouse house) {
        return house.warehouseListener;
    }

    static void dispatchAdError(RewardAdvertiseWareHouse house, AdError adError) {
        house.notifyLoadError(adError);
    }

    static void dispatchAdLoad(RewardAdvertiseWareHouse house, LoadedAd loadedAd) {
        house.notifyLoadSuccess(loadedAd);
    }

    static void onTimeoutTask(RewardAdvertiseWareHouse house) {
        house.handleTimeout();
    }

    static void logPreloadCallback(LogMessageSupplier logMessageSupplier) {
        logPreload(logMessageSupplier);
    }

    /**
     * Ends the in-flight load before notifying, so a listener that starts another preload sees
     * loading as false.
     */
    private void notifyLoadError(AdError adError) {
        if (AdDebugSwitch.isEnabled()) {
            logPreload(() -> buildAdErrorLog(adError));
        }
        loading = false;
        currentAd = null;
        if (listener != null) {
            listener.onAdError(adError);
        } else {
            // With no listener the failure still reaches analytics, labelled by whether the ad was
            // a rewarded video or an interstitial.
            Analytics.reportAdvertiseFailure(adError, adError.adType == AdType.REWARDED_VIDEO ? "rewardAdLoad" : "interstitialAdLoad", false);
        }
    }

    /**
     * Any throwable raised while delivering, including one from the listener, is logged and
     * reported, and the ad is released so it is not left in use.
     */
    private void notifyLoadSuccess(LoadedAd loadedAd) {
        try {
            deliverLoaded(loadedAd);
        } catch (Throwable throwable) {
            ErrorLogger.log(throwable);
            Analytics.reportException(throwable);
            AdvertiseHelper.releaseAd(loadedAd);
        }
    }

    /**
     * Like notifyLoadError, this clears the in-flight state first; only the no-listener branch
     * caches the ad and schedules the next preload.
     */
    private void deliverLoaded(LoadedAd loadedAd) {
        loading = false;
        currentAd = null;
        if (listener != null) {
            listener.onAdLoad(loadedAd);
        } else {
            cacheLoaded(loadedAd);
        }
    }

    /**
     * Fired by timeoutTask. If a load already finished, currentAd is null and nothing happens;
     * otherwise the load fails with code 9998 and the queue moves on.
     */
    private void handleTimeout() {
        if (AdDebugSwitch.isEnabled()) {
            logPreload(() -> buildTimeoutLog());
        }
        if (currentAd != null) {
            notifyLoadError(createTimeoutError(currentAd));
            scheduleNextLoad();
        }
    }

    public void clearActivity() {
        activityRef = null;
    }

    /**
     * Cancel-then-post collapses repeated calls into a single preloadNext run 100 ms after the
     * last call.
     */
    public void scheduleNextLoad() {
        ThreadHelper.cancel(prepareTask);
        ThreadHelper.postDelayed(prepareTask, 100L);
    }

    /**
     * Codes 9998 for timeout, 9999 for unsupported and 9995 for out of memory distinguish these
     * locally built errors; the timeout message reads loadTimeoutSeconds at call time.
     */
    public AdError createTimeoutError(AdvertiseHelper.AdRequest adRequest) {
        return new AdError(adRequest.adSdkType, adRequest.adType, "", adRequest.adUnitId, 9998, "\u8bf7\u6c42\u8d85\u65f6\uff0c\u8d85\u8fc7 " + AdConfig.loadTimeoutSeconds + "s");
    }

    public AdError createNotSupportedError(AdvertiseHelper.AdRequest adRequest) {
        return new AdError(adRequest.adSdkType, adRequest.adType, "", adRequest.adUnitId, 9999, "\u4e0d\u652f\u6301");
    }

    public static AdError createOutOfMemoryError(AdvertiseHelper.AdRequest adRequest) {
        return new AdError(adRequest.adSdkType, adRequest.adType, "", adRequest.adUnitId, 9995, "not enough memory to load ad ");
    }

    /**
     * True as soon as any request has an ad in this cache or in the SDK-level cache checked
     * through AdvertiseFactory; a null list gives false.
     */
    public boolean hasAvailableAd(List<AdvertiseHelper.AdRequest> list) {
        if (list == null) {
            return false;
        }
        for (AdvertiseHelper.AdRequest request : list) {
            if (cacheStore.find(request) != null) {
                return true;
            }
            // The SDK-level cache can hold an ad that cacheStore does not, so both are checked.
            if (AdvertiseFactory.initGroup().existCache(request.adSdkType, request.adType, request.adUnitId)) {
                return true;
            }
        }
        return false;
    }

    public Activity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    public Context getContext() {
        return getActivity();
    }

    public AdLoadCallback<LoadedAd> getListener() {
        return listener;
    }

    public List<String> getCacheKeys() {
        return cacheStore.getAdUnitIds();
    }

    /**
     * Unlike selectAndConsume, this leaves the chosen ad in the cache.
     */
    public LoadedAd pickBestCachedAd(List<AdvertiseHelper.AdRequest> list) {
        if (list == null) {
            return null;
        }
        List<LoadedAd> availableAdList = filterCached(list);
        return valueComparable.pickBest(availableAdList);
    }

    public boolean hasActivity() {
        return activityRef != null && activityRef.get() != null;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Compares against the in-flight request only, not against queued ones.
     */
    public boolean isCurrentAdUnit(String adUnitId) {
        return currentAd != null && currentAd.adUnitId.equals(adUnitId);
    }

    /**
     * Chooses the best cached ad for display and removes it from the cache, so the same ad is not
     * returned twice; with nothing cached it returns whatever pickBest gives for an empty list.
     */
    public LoadedAd selectAndConsume(
            Context context,
            List<AdvertiseHelper.AdRequest> list,
            Bundle bundle
    ) {
        // 此方法用于获取最终渲染的广告
        List<LoadedAd> availableAdList = filterCached(list);
        if (availableAdList == null) {
            return null;
        }

        // When debugging is on and an ad was chosen, a tip lists every candidate with its
        // valueMicrosSa (shown as "0" when valueInfo is null) and the chosen id.
        LoadedAd result = valueComparable.pickBest(availableAdList);

        int size = availableAdList.size();
        if (size >= 1 && result != null && AdDebugSwitch.isEnabled()) {
            StringBuilder sb = new StringBuilder();
            sb.append("可用缓存广告数量：" + size);
            for (int i = 0; i < size; ++i) {
                LoadedAd ad = availableAdList.get(i);
                sb.append("\n");
                sb.append("---id:");
                sb.append(ad.adUnitId);
                sb.append(",adType:");
                sb.append(ad.adType);

                sb.append(",value:");
                sb.append(ad.valueInfo == null ? "0" : ad.valueInfo.get("valueMicrosSa"));
            }
            sb.append("\n");
            sb.append("最终播放广告Id：");
            sb.append(result.adUnitId);
            AdLogger.showTip(
                    context,
                    "提示信息",
                    sb.toString()
            );
        }

        // Consumed only after selection, so candidates that were not chosen stay cached.
        if (result != null) {
            cacheStore.consume(result);
        }
        return result;
    }

    /**
     * Starts at most one load. It returns without doing anything while a load is in flight, while
     * the frame is blocked, or while a reward ad is playing until its reward.
     */
    public void preloadNext() {
        if (loading) {
            return;
        }
        if (FrameState.isBlocked()) {
            return;
        }
        if (RewardAdvertiseHelper.isRewardAdPlayingUntilReward) {
            return;
        }

        // Any timeout left from an earlier request is dropped before a new one can be posted.
        handler.cancel(timeoutTask);

        int remainingSize = prepareQueue.size();
        CacheRequest cacheRequest = null;
        if (remainingSize > 0) {
            cacheRequest = prepareQueue.pop();
        }

        if (cacheRequest == null) {
            loading = false;
            return;
        }
        AdvertiseHelper.AdRequest advertise = cacheRequest.advertise;
        Bundle data = cacheRequest.bundle;
        if (AdDebugSwitch.isEnabled()) {
            logPreload(
                    () -> buildPreloadStartLog(advertise, remainingSize)
            );
        }
        // A queued unit that is already cached is delivered without a network load. With no
        // listener, cacheLoaded puts it back and schedules the next request.
        LoadedAd cachedAd = cacheStore.take(advertise.adUnitId);
        if (cachedAd != null) {
            if (AdDebugSwitch.isEnabled()) {
                logPreload(() -> buildCacheHitLog(advertise));
            }
            notifyLoadSuccess(cachedAd);
            return;
        }

        // Set before requesting, so a preloadNext fired meanwhile returns at the loading check.
        loading = true;
        this.currentAd = advertise;
        if (AdDebugSwitch.isEnabled()) {
            logPreload(() -> buildPrepareRequestLog(advertise));
        }

        // The timeout is armed before the request because the SDK may call back immediately.
        handler.postDelayed(timeoutTask, TIMEOUT_MILLIS);
        // Late callbacks are judged by wall-clock time from here. With a 15000 ms timeout, a
        // callback arriving 15000 ms or more after start counts as late, whether or not
        // timeoutTask has already run.
        long startTime = System.currentTimeMillis();
        AdLoadCallback<LoadedAd> adLoadCallback = new AdLoadCallback<LoadedAd>() {
            @Override
            public void onAdError(AdError adError) {

                // The warehouse listener hears every failure, including late ones, before the
                // timeout check.
                if (getWarehouseListener(RewardAdvertiseWareHouse.this) != null) {
                    getWarehouseListener(RewardAdvertiseWareHouse.this).onPrepareFailed(adError, advertise);
                }
                // 超时后才到达的错误回调直接忽略
                if (System.currentTimeMillis() - startTime >= TIMEOUT_MILLIS) {
                    if (AdDebugSwitch.isEnabled()) {
                        logPreloadCallback(
                                () -> "onAdError \u56de\u8c03\u8d85\u65f6\uff0c\u5ffd\u7565\u3002adUnitId:" + advertise.adUnitId
                        );
                    }
                    return;
                }
                // This clears the in-flight state, and the queue advances 100 ms later.
                dispatchAdError(RewardAdvertiseWareHouse.this, adError);
                scheduleNextLoad();
            }

            @Override
            public void onAdLoaded(AdEvent event) {
                AdLoadCallbacks.handleAdLoaded(this, event);
            }

            @Override
            public void onEvent(String eventName, Bundle eventBundle) {
                if (listener != null) {
                    listener.onEvent(eventName, eventBundle);
                } else {
                    AnalyticsManager.getInstance().logEvent(ThreadHelper.baseContext, eventName, eventBundle);
                }
            }

            @Override
            public void onAdLoad(LoadedAd loadedAd) {
                if (AdDebugSwitch.isEnabled()) {
                    logPreloadCallback(
                            () -> "onAdLoad \u56de\u8c03\uff0cadUnitId:" + (loadedAd == null ? "null" : loadedAd.adUnitId)
                    );
                }
                // Dispatch runs first, so the ad is already cached or handed off before onPrepared
                // fires. A load after the timeout is only cached, leaving the in-flight state to
                // the request that followed.
                if (System.currentTimeMillis() - startTime >= TIMEOUT_MILLIS) {
                    cacheLoaded(loadedAd);
                } else {
                    dispatchAdLoad(RewardAdvertiseWareHouse.this, loadedAd);
                }
                // onPrepared fires for both late and on-time loads.
                if (getWarehouseListener(RewardAdvertiseWareHouse.this) != null) {
                    getWarehouseListener(RewardAdvertiseWareHouse.this).onPrepared(loadedAd, advertise, data);
                }
            }
        };

        // Start actual loading
        Context context = activityRef != null ? activityRef.get() : null;
        // Without a live activity the load uses the application context and launches the helper
        // activity with it.
        if (context == null) {
            context = ThreadHelper.baseContext;
            if (AdDebugSwitch.isEnabled()) {
                logPreload(() -> buildContextDowngradeLog());
            }
            AdvertiseRewardLoadActivity.launch(context);
        }

        // All requests queued by one enqueuePrepare call share the same bundle, so the keyword is
        // rewritten for each request just before its own load.
        AdKeyWordsSetter.INSTANCE.setKeyWords(advertise.keyWords, data);
        if (warehouseListener != null) {
            warehouseListener.onPrepareStart(advertise, data);
        }
        // False means no loader accepted the request; it then fails at once with code 9999 instead
        // of waiting for the timeout.
        boolean loadResult = AdvertiseFactoryTransfer.requestWithCallback(context, advertise, data, adLoadCallback);
        if (AdDebugSwitch.isEnabled()) {
            logPreload(() -> buildRequestResultLog(advertise, loadResult));
        }

        if (!loadResult) {
            notifyLoadError(createNotSupportedError(advertise));
            scheduleNextLoad();
        }
    }

    /**
     * Invalid requests, the in-flight unit and units already queued are skipped; the rest go to
     * the head of the queue ahead of older entries, and a preloadNext run is scheduled.
     */
    public void enqueuePrepare(List<AdvertiseHelper.AdRequest> list, Bundle bundle) {
        if (list == null || list.size() == 0) {
            if (AdDebugSwitch.isEnabled()) {
                logPreload(() -> buildPrepareSkipLog());
            }
            return;
        }

        // Add to the head of the queue in reverse order, skipping duplicates
        int total = list.size();
        int queuedBefore = prepareQueue.size();
        // Walking backwards with addFirst keeps the input order at the head. For [A,B,C] with
        // queue [X], the queue becomes [A,B,C,X]; for [A,B,A], the later A is added first, so the
        // earlier one is skipped and the result is [B,A,X].
        for (int i = total - 1; i >= 0; i--) {
            AdvertiseHelper.AdRequest adRequest = list.get(i);
            if (!adRequest.isValid()) {
                continue;
            }
            // Skip if already in-flight
            if (currentAd != null && currentAd.adUnitId.equals(adRequest.adUnitId)) {
                continue;
            }
            // Skip if already in queue
            boolean exists = false;
            // The whole queue is scanned even after a match, which costs one pass per input
            // request.
            for (CacheRequest q : prepareQueue) {
                if (q.advertise != null && !AdUnitValidator.isEmpty(q.advertise.adUnitId)) {
                    if (q.advertise.adUnitId.equals(adRequest.adUnitId)) {
                        exists = true;
                    }
                }
            }
            if (!exists) {
                CacheRequest r = new CacheRequest();
                r.advertise = adRequest;
                r.bundle = bundle;
                prepareQueue.addFirst(r);
            }
        }

        // This counts only newly added entries, because nothing is removed during the loop.
        int enqueued = prepareQueue.size() - queuedBefore;
        if (AdDebugSwitch.isEnabled()) {
            logPreload(
                    () -> buildPrepareFinishLog(list, enqueued)
            );
        }

        // Uses the 300 ms delay, so several enqueue calls in a row start one load.
        schedulePrepare();
    }

    /**
     * Also the fallback for ads that arrive with no listener or after the timeout; in every case
     * the next request is scheduled.
     */
    public void cacheLoaded(LoadedAd loadedAd) {
        // Put to cache store
        cacheStore.put(loadedAd);

        if (AdDebugSwitch.isEnabled()) {
            logPreload(() -> buildPushCacheLog(loadedAd));
        }
        // Reschedule next load
        scheduleNextLoad();
    }

    /**
     * Moves a request to the head, ahead of everything queued, and does not schedule a run by
     * itself. A request with no unit id is ignored.
     */
    public void pushPrepare(CacheRequest cacheRequest) {
        if (cacheRequest == null || cacheRequest.advertise == null || AdUnitValidator.isEmpty(cacheRequest.advertise.adUnitId)) {
            if (AdDebugSwitch.isEnabled()) {
                logPreload(() -> buildPushSkipLog());
            }
            return;
        }
        // Remove duplicates and entries without a valid id
        Iterator<CacheRequest> iterator = prepareQueue.iterator();
        int removed = 0;
        while (iterator.hasNext()) {
            CacheRequest q = iterator.next();
            boolean isSame = true;
            if (q.advertise != null) {
                if (!AdUnitValidator.isEmpty(q.advertise.adUnitId)) {
                    isSame = q.advertise.adUnitId.equals(cacheRequest.advertise.adUnitId);
                }
            }
            if (isSame) {
                iterator.remove();
                removed++;
            }
        }
        // push inserts at the head, so this request loads next.
        prepareQueue.push(cacheRequest);
        if (AdDebugSwitch.isEnabled()) {
            int removedCount = removed;
            logPreload(
                    () -> buildPushSuccessLog(cacheRequest, removedCount)
            );
        }
    }

    /**
     * Replaces any earlier listener; clearListener removes it only when given the same instance.
     */
    public void setListener(AdLoadCallback<LoadedAd> adLoadCallback) {
        this.listener = adLoadCallback;
    }

    /**
     * Null is rejected at runtime even though the parameter is annotated non-null.
     */
    public void setValueComparable(@NonNull AdValueComparator advertiseValueComparable) {
        if (advertiseValueComparable == null) {
            throw new IllegalArgumentException("advertiseValueComparable is null");
        }
        this.valueComparable = advertiseValueComparable;
    }

    /**
     * Drops matching queued requests and then the matching cached ads, returning whatever
     * cacheStore.removeAll reports; a request that is already loading is not affected.
     */
    public int removeCachedAds(String[] adUnitIds) {
        // Remove from prepare queue
        Iterator<CacheRequest> iterator = prepareQueue.iterator();
        while (iterator.hasNext()) {
            CacheRequest q = iterator.next();
            if (q != null && q.advertise != null) {
                String adUnitId = q.advertise.adUnitId;
                for (String adUnitIdItem : adUnitIds) {
                    if (adUnitIdItem != null && adUnitIdItem.equals(adUnitId)) {
                        iterator.remove();
                        break;
                    }
                }
            }
        }
        return cacheStore.removeAll(adUnitIds);
    }

    public void addCache(LoadedAd loadedAd) {
        if (loadedAd == null) {
            return;
        }
        cacheStore.put(loadedAd);
    }

    public void setWarehouseListener(WarehouseListener warehouseListener) {
        this.warehouseListener = warehouseListener;
    }

    /**
     * Same cancel-then-post pattern as scheduleNextLoad, with a 300 ms delay.
     */
    public void schedulePrepare() {
        ThreadHelper.cancel(prepareTask);
        ThreadHelper.postDelayed(prepareTask, 300L);
    }

    /**
     * The identity check stops a caller from clearing a listener that someone else registered
     * since.
     */
    public void clearListener(AdLoadCallback<LoadedAd> adLoadCallback) {
        if (this.listener == adLoadCallback) {
            this.listener = null;
        }
    }

    /**
     * Replaces any previous reference; clearActivity sets it back to null.
     */
    public void bindActivity(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * Removes only queued entries, not the in-flight load or cached ads.
     */
    public void cancelPrepare(String id) {
        // Remove queued tasks for the specific advertise id
        Iterator<CacheRequest> it = prepareQueue.iterator();
        int removed = 0;
        while (it.hasNext()) {
            CacheRequest q = it.next();
            if (q.advertise.adUnitId.equals(id)) {
                it.remove();
                removed++;
            }
        }
        if (AdDebugSwitch.isEnabled()) {
            int removedCount = removed;
            logPreload(() -> buildCancelPrepareLog(id, removedCount));
        }
    }

    public void keepOnlyPrepared(List<String> prepared) {
        // Keep only tasks with a valid id contained in the given list
        if (prepared == null) {
            return;
        }
        // A null list leaves the queue unchanged, while an empty list removes every entry.
        for (Iterator<CacheRequest> it = prepareQueue.iterator(); it.hasNext(); ) {
            CacheRequest adRequest = it.next();
            boolean keep = adRequest.advertise != null;
            if (keep) {
                if (AdUnitValidator.isEmpty(adRequest.advertise.adUnitId)) {
                    keep = false;
                } else if (!prepared.contains(adRequest.advertise.adUnitId)) {
                    keep = false;
                }
            }
            if (!keep) {
                it.remove();
            }
        }
    }

    public void clearAllCache() {
        cacheStore.clearAll();
    }

    public void trimCache() {
        cacheStore.trim();
    }

    /**
     * Observer of each preload step; each callback carries the originating request, and onCacheHit
     * carries its bundle.
     */
    public interface WarehouseListener {
        void onPrepareStart(AdvertiseHelper.AdRequest adRequest, Bundle bundle);

        void onPrepared(LoadedAd loadedAd, AdvertiseHelper.AdRequest adRequest, Bundle bundle);

        void onPrepareFailed(AdError adError, AdvertiseHelper.AdRequest adRequest);

        void onCacheHit(LoadedAd loadedAd, Bundle bundle);
    }
}
