/*
 * Runs a reward-ad request over an ordered list of ad units: it first tries the shared
 * RewardAdvertiseWareHouse cache, then asks each unit in turn. It stops when a unit loads, the
 * list runs out, the overall time budget measured from lastRequestTime is spent, or the user
 * cancels. requestAdvertise wraps the caller's listener in a RequestCallbackDispatcher so that at
 * most one load, error or cancel reaches it; request then walks the list by index, and
 * handleOnAdError decides whether to advance or stop. Units that support caching load through the
 * warehouse, which reports back to this object's onAdLoad and onAdError, where findExistingRequest
 * routes the result to the pending RequestingInfo; other units are requested directly. Each
 * attempt takes a token from beginRequestStep, and tryFinishRequestStep lets only the first of
 * load, error or per-item timeout count for that token, so late results are cached instead of
 * delivered.
 */
package com.tormelin.advertise;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.tormelin.RewardAdvertiseApi;
import com.tormelin.analytics.Analytics;
import com.tormelin.frame.NetworkUtils;
import com.tormelin.frame.ThreadHelper;
import com.tormelin.frame.activity.ShowingCallback;

import convert.ValueConverter;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class RewardAdvertiseHelper implements AdLoadCallback<LoadedAd> {

    public static final String TAG = "ADVERTISE_LOG";
    /**
     * Key put into a loaded ad's extras map and set to true by addCacheInfoToAdvertiseResult
     * whenever the ad was served from the cache rather than freshly loaded.
     */
    public static final String KEY_ADVERTISE_LOADED_CACHE_FLAG = "from_cache";
    /**
     * Bundle flag read by handleOnAdError; when true, a failed item moves on to the next one even
     * with no network or after the overall time budget, and it counts as false when absent.
     */
    public static final String KEY_ADVERTISE_FORCE_PLAY_WHEN_LOAD = "advertise_force_play_when_load";
    public static boolean isRewardAdPlayingUntilReward;
    /**
     * Written through setIsRewardAdShow; the shared reset task below puts it back to false.
     */
    private static boolean isRewardAdShow;
    /**
     * A single shared instance, so that setIsRewardAdShow can find and cancel the pending post
     * with removeCallbacks before posting again.
     */
    private static final ShowingCallback ResetRewardAdShowState = new ShowingCallback() {
        @Override
        public void execute() {
            isRewardAdShow = false;
        }
    };

    /**
     * Source of step tokens; beginRequestStep and invalidateActiveRequestStep each take a fresh
     * value, so a token held by an older callback never matches again.
     */
    private final AtomicLong requestTokenGenerator = new AtomicLong(0);
    /**
     * Start time of the latest requestAdvertise chain; the overall budget
     * AdConfig.requestTimeoutSeconds is measured from here across all items of the list, not per
     * item.
     */
    private long lastRequestTime = 0;
    /**
     * Token of the step that may still finish; volatile because timeout tasks and SDK callbacks
     * may read it from other threads, while the writes that pair it with activeRequestFinished in
     * tryFinishRequestStep and invalidateActiveRequestStep hold the lock on this.
     */
    private volatile long activeRequestToken = 0L;
    private volatile boolean activeRequestFinished = false;
    /**
     * Set by cancelCurrentRequest and cleared only at the start of requestAdvertise; while it is
     * true, request and handleOnAdError stop the chain.
     */
    private volatile boolean currentRequestCanceledByUser = false;
    /**
     * Pending per-item timeout task; read and replaced while holding the lock on this, so it can
     * be removed when its step ends.
     */
    private ShowingCallback currentRequestTimeoutWork = null;

    /**
     * Pending warehouse-backed request; set only on the cache-supporting path of request, and
     * cleared by findExistingRequest, cancelCurrentRequest and requestAdvertise.
     */
    RequestingInfo currentRequest;
    RewardAdvertiseWareHouse rewardAdvertiseWareHouse;
    /**
     * Wraps the listener of the latest requestAdvertise call; cancelCurrentRequest sends its
     * cancel error through it, and onAdLoad and onAdError drop it once the warehouse answers.
     */
    private RequestCallbackDispatcher requestCallbackDispatcher;

    private RewardAdvertiseApi eventListener;

    /**
     * The warehouse comes from its shared instance, so every helper reads and writes the same
     * cache; a null eventListener just means events are dropped in onEvent.
     */
    public RewardAdvertiseHelper(RewardAdvertiseApi eventListener) {
        this.eventListener = eventListener;

        rewardAdvertiseWareHouse = RewardAdvertiseWareHouse.getInstance();
    }

    public static boolean isIsRewardAdShow() {
        return isRewardAdShow;
    }

    /**
     * Any pending reset is removed first, so each true call restarts the full 30 second window and
     * a false call leaves no reset behind; for example, true at 0s and true again at 20s keeps the
     * flag until 50s.
     */
    public static void setIsRewardAdShow(boolean isRewardAdShow) {
        ThreadHelper.removeCallbacks(ResetRewardAdShowState);
        RewardAdvertiseHelper.isRewardAdShow = isRewardAdShow;
        if (isRewardAdShow) {
            ThreadHelper.postDelayed(
                    ResetRewardAdShowState,
                    30_000L
            );
        }
    }

    /**
     * Detaches this helper from the warehouse, so later warehouse results no longer reach onAdLoad
     * or onAdError here.
     */
    private void unRegister() {
        if (rewardAdvertiseWareHouse != null) {
            rewardAdvertiseWareHouse.clearListener(this);
        }
    }

    /**
     * Guards the caller's listener with a three-state flag moved by compareAndSet: of any mix of
     * load, error and cancel, only the first call leaves PENDING and is passed on, and later
     * terminal calls are dropped.
     */
    private static class RequestCallbackDispatcher extends RewardVideoAdvertiseAdapter {
        private static final int STATE_PENDING = 0;
        private static final int STATE_FINISHED = 1;
        private static final int STATE_CANCELED = 2;

        private final AtomicInteger state = new AtomicInteger(STATE_PENDING);

        private RequestCallbackDispatcher(RewardVideoAdvertiseListener listener) {
            super(listener);
        }

        /**
         * Returns false when the request already finished or was canceled, in which case no error
         * is sent.
         */
        static boolean tryCancel(@NonNull RequestCallbackDispatcher dispatcher,
                @NonNull AdError error) {
            return dispatcher.cancel(error);
        }

        private boolean cancel(@NonNull AdError error) {
            if (!state.compareAndSet(STATE_PENDING, STATE_CANCELED)) {
                return false;
            }
            // The cancel reaches the wrapped listener as an ordinary onAdError carrying the given
            // error, and clear() then runs just as it does after a load or error.
            super.onAdError(error);
            clear();
            return true;
        }

        @Override
        public void onAdError(AdError e) {
            if (!state.compareAndSet(STATE_PENDING, STATE_FINISHED)) {
                return;
            }
            super.onAdError(e);
            clear();
        }

        @Override
        public void onAdLoad(LoadedAd ad) {
            if (!state.compareAndSet(STATE_PENDING, STATE_FINISHED)) {
                return;
            }
            super.onAdLoad(ad);
            clear();
        }

        @Override
        public void onEvent(String eventName, Bundle params) {
            // Progress events still pass after a normal finish; only a canceled request silences
            // them.
            if (state.get() == STATE_CANCELED) {
                return;
            }
            super.onEvent(eventName, params);
        }
    }

    /**
     * The canceled flag is set before anything else, so an item callback running on another thread
     * sees it and the chain stops in request or handleOnAdError.
     */
    public void cancelCurrentRequest() {
        markCurrentRequestCanceledByUser(true);
        RequestingInfo requestingInfo = currentRequest;
        currentRequest = null;
        unRegister();
        // Bumping the token makes every in-flight item callback and timeout task stale, so a late
        // load goes to the cache instead of the caller.
        invalidateActiveRequestStep();
        // A cancel error is sent only when a warehouse-backed request was pending; a direct
        // request in flight is stopped by the flag and the token but gets no cancel callback from
        // here.
        if (requestingInfo == null) {
            return;
        }
        // Sending the cancel error sits behind the AdConfig.cancelCallbackEnabled switch; when it
        // is off, the request is still detached and invalidated above.
        if (!AdConfig.cancelCallbackEnabled) {
            return;
        }
        if (AdDebugSwitch.isEnabled()) {
            logRequestStep(() -> "[用户取消] cancelCurrentRequest enter, adCount:"
                    + (requestingInfo.advertises == null ? 0 : requestingInfo.advertises.size()));
        }
        requestingInfo.listener = null;
        List<AdvertiseHelper.AdRequest> requestAds = requestingInfo.advertises;
        if (requestAds == null || requestAds.isEmpty()) {
            return;
        }
        // The cancel error is built from the first unit of the list, whichever item was being
        // tried at the time.
        AdvertiseHelper.AdRequest firstRequest = requestAds.get(0);
        if (AdDebugSwitch.isEnabled()) {
            logRequestStep(() -> "[用户取消] dispatch cancel error, adUnitId:"
                    + (firstRequest == null ? "null" : firstRequest.adUnitId));
        }
        if (requestCallbackDispatcher != null) {
            // tryCancel returns false when the dispatcher has already delivered a load or error,
            // so a cancel after completion reaches nobody.
            boolean dispatched = RequestCallbackDispatcher.tryCancel(
                    requestCallbackDispatcher,
                    AdvertiseHelper.createCancelError(firstRequest)
            );
            if (AdDebugSwitch.isEnabled()) {
                logRequestStep(() -> "[用户取消] dispatch result, dispatched:" + dispatched + ", adUnitId:"
                        + (firstRequest == null ? "null" : firstRequest.adUnitId));
            }

            // The dispatcher is dropped either way, so a second cancel finds nothing to dispatch.
            requestCallbackDispatcher = null;
        }
    }

    /**
     * Same as cancelCurrentRequest, including the cancel error when that switch is on.
     */
    public void clear() {
        cancelCurrentRequest();
    }

    /**
     * 单项请求超时总开关（默认关闭）
     */
    private boolean isPerItemTimeoutEnabled(@Nullable Bundle bundle) {
        // Off unless the bundle carries the key set to true; when it is off, requestAdvertise
        // checks the cache for the whole list before any loading.
        return bundle != null
                && bundle.getBoolean("KEY_ADVERTISE_PER_ITEM_TIMEOUT_ENABLED", false);
    }

    /**
     * 解析单项超时时长（秒），默认15秒。
     */
    private int resolvePerItemTimeoutSeconds(@Nullable Bundle bundle) {
        int timeoutSeconds = 15;
        if (bundle == null) {
            return timeoutSeconds;
        }
        timeoutSeconds = bundle.getInt(
                "KEY_ADVERTISE_PER_ITEM_TIMEOUT_SECONDS",
                15
        );
        // Zero, negative or missing values fall back to 15; for example, a bundle value of -3
        // gives 15 and a value of 20 gives 20.
        return timeoutSeconds > 0 ? timeoutSeconds : 15;
    }

    /**
     * Starts a new attempt: any earlier timeout task is cancelled, the finished flag is reset, and
     * a fresh token is made active and returned for this attempt's callbacks and timeout to check.
     */
    private long beginRequestStep() {
        clearActiveRequestTimeout();
        activeRequestFinished = false;
        activeRequestToken = requestTokenGenerator.incrementAndGet();
        return activeRequestToken;
    }

    /**
     * Lets exactly one party end a step: the first caller holding the active token sets
     * activeRequestFinished and cancels the timeout, and every later or stale caller gets false,
     * which callers treat as a late result.
     */
    private boolean tryFinishRequestStep(long token) {
        synchronized (this) {
            if (token != activeRequestToken || activeRequestFinished) {
                return false;
            }
            activeRequestFinished = true;
            clearActiveRequestTimeoutLocked();
            return true;
        }
    }

    /**
     * Ends whatever step is running without a winner: all outstanding tokens stop matching and the
     * timeout task is removed.
     */
    private void invalidateActiveRequestStep() {
        synchronized (this) {
            activeRequestFinished = true;
            activeRequestToken = requestTokenGenerator.incrementAndGet();
            clearActiveRequestTimeoutLocked();
        }
    }

    private void clearActiveRequestTimeout() {
        synchronized (this) {
            clearActiveRequestTimeoutLocked();
        }
    }

    /**
     * Callers must hold the lock on this; removing the task from ThreadHelper and clearing the
     * field together keeps a finished step's timeout from firing.
     */
    private void clearActiveRequestTimeoutLocked() {
        if (currentRequestTimeoutWork == null) {
            return;
        }
        ThreadHelper.removeCallbacks(currentRequestTimeoutWork);
        currentRequestTimeoutWork = null;
    }

    private boolean isCurrentRequestCanceledByUser() {
        return currentRequestCanceledByUser;
    }

    private void markCurrentRequestCanceledByUser(boolean canceled) {
        currentRequestCanceledByUser = canceled;
    }

    /**
     * Error code 9998 marks a per-item timeout; the message carries the seconds actually used,
     * which are doubled for a one-item list.
     */
    private AdError createPerItemTimeOutError(AdvertiseHelper.AdRequest request, int timeoutSeconds) {
        return new AdError(
                request.adSdkType,
                request.adType,
                "",
                request.adUnitId,
                9998,
                "Request timed out after " + timeoutSeconds + "s"
        );
    }

    private static boolean hasPositiveLoadedValue(@Nullable LoadedAd ad) {
        return getLoadedValueForCompare(ad) > 0d;
    }

    /**
     * Reads valueMicrosSa from valueInfo through ValueConverter; a missing ad or valueInfo counts
     * as 0, which hasPositiveLoadedValue treats as having no value.
     */
    private static double getLoadedValueForCompare(@Nullable LoadedAd ad) {
        if (ad == null || ad.valueInfo == null) {
            return 0d;
        }
        return ValueConverter.toDouble(ad.valueInfo.get("valueMicrosSa"));
    }

    /**
     * Returns the ad unchanged when there is no ad, no pending request or no warehouse; otherwise
     * it compares the ad against the cache, limited to the request's own unit list.
     */
    private LoadedAd selectCallbackResultWithCurrentRequestCache(@Nullable LoadedAd loadedAd,
            @Nullable RequestingInfo requestingInfo) {
        if (loadedAd == null || requestingInfo == null || rewardAdvertiseWareHouse == null) {
            return loadedAd;
        }
        return selectCallbackResultWithCurrentRequestCache(
                loadedAd,
                requestingInfo.advertises,
                requestingInfo.bundle
        );
    }

    /**
     * Chooses between an ad just obtained and the best cached ad for the same units, so the caller
     * gets the winner and the other ad stays cached. An ad with no positive value skips the
     * comparison, as does the case where the warehouse's pick is that very same object.
     */
    private LoadedAd selectCallbackResultWithCurrentRequestCache(@Nullable LoadedAd loadedAd,
            @Nullable List<AdvertiseHelper.AdRequest> requestAds, @Nullable Bundle bundle) {
        if (loadedAd == null || rewardAdvertiseWareHouse == null) {
            return loadedAd;
        }
        if (!hasPositiveLoadedValue(loadedAd)) {
            if (AdDebugSwitch.isEnabled()) {
                logRequestStep(bundle, () -> "[广告比价] 已加载广告无有效价值，跳过比价并直接回调 id:"
                        + loadedAd.adUnitId
                        + ",value:" + getLoadedValueForCompare(loadedAd));
            }
            return loadedAd;
        }
        if (requestAds == null || requestAds.isEmpty()) {
            return loadedAd;
        }

        // The pick is taken out of cacheStore below only when it wins the comparison.
        LoadedAd cachedAd = rewardAdvertiseWareHouse.pickBestCachedAd(requestAds);
        if (cachedAd == null) {
            if (AdDebugSwitch.isEnabled()) {
                logRequestStep(bundle, () -> "[广告比价] 当前请求范围内无缓存候选，回调已加载广告 id:"
                        + loadedAd.adUnitId + ", 价值:"
                        + (loadedAd.valueInfo == null ? "0" : loadedAd.valueInfo.get("valueMicrosSa")));
            }
            return loadedAd;
        }

        if (cachedAd == loadedAd) {
            if (AdDebugSwitch.isEnabled()) {
                logRequestStep(bundle, () -> "[广告比价] 缓存候选与已加载广告是同一对象，直接回调 id:" + loadedAd.adUnitId);
            }
            return loadedAd;
        }

        // Only a negative result switches to the cached ad; zero keeps the loaded one.
        int compareResult = ValueComparator.compare(loadedAd, cachedAd);
        if (AdDebugSwitch.isEnabled()) {
            logRequestStep(bundle, () -> "[广告比价] 已加载(id:" + loadedAd.adUnitId + ",value:"
                    + (loadedAd.valueInfo == null ? "0" : loadedAd.valueInfo.get("valueMicrosSa")) + ") 对比缓存(id:"
                    + cachedAd.adUnitId + ",value:"
                    + (cachedAd.valueInfo == null ? "0" : cachedAd.valueInfo.get("valueMicrosSa"))
                    + "), compareResult=" + compareResult);
        }
        // The cached ad wins and is taken out of the cache. The loaded ad goes back into the
        // cache so it is not lost.
        if (compareResult < 0) {
            rewardAdvertiseWareHouse.cacheStore.consume(cachedAd);
            rewardAdvertiseWareHouse.cacheLoaded(loadedAd);
            if (AdDebugSwitch.isEnabled()) {
                logRequestStep(bundle, () -> "[广告比价] 回调缓存候选 id:" + cachedAd.adUnitId
                        + ", 并将已加载广告回存 id:" + loadedAd.adUnitId);
            }
            return cachedAd;
        }

        if (AdDebugSwitch.isEnabled()) {
            logRequestStep(bundle, () -> "[广告比价] 回调已加载广告 id:" + loadedAd.adUnitId);
        }
        return loadedAd;
    }

    private static void logRequestStep(@Nullable LogMessageSupplier messageSupplier) {
        logRequestStep(null, messageSupplier);
    }

    /**
     * The message is built only here, from the supplier; callers also check AdDebugSwitch first,
     * so no string work happens when debugging is off. A null supplier logs the literal text null.
     */
    private static void logRequestStep(@Nullable Bundle requestBundle,
            @Nullable LogMessageSupplier messageSupplier) {
        String message = "[请求步骤] " + (messageSupplier == null ? "null" : messageSupplier.getMessage());
        AdLogger.debug(TAG, message);
    }

    /**
     * Holds a pending warehouse-backed request: the unit list, its bundle, and the load callback
     * that ends the step and feeds the dispatcher.
     */
    private static class RequestingInfo {
        public List<AdvertiseHelper.AdRequest> advertises;
        public Bundle bundle;
        public AdLoadCallback<LoadedAd> listener;

        public RequestingInfo(List<AdvertiseHelper.AdRequest> advertises, Bundle bundle,
                AdLoadCallback<LoadedAd> listener) {
            this.advertises = advertises;
            this.bundle = bundle;
            this.listener = listener;
        }

        @Override
        public String toString() {
            return "RequestingInfo{" +
                    "advertises=" + advertises +
                    ", bundle=" + bundle +
                    ", listener=" + listener +
                    '}';
        }
    }

    /**
     * 查询当前请求是否包含目标广告id
     */
    public RequestingInfo findExistingRequest(String advertiseId) {
        // Returns null when nothing is pending. The adUnitId is matched against every unit in the
        // list, not just the one being tried; on a match the whole request is detached from
        // currentRequest and returned, so a second result for the same request finds nothing and
        // is cached.
        if (currentRequest == null) {
            return null;
        }

        for (AdvertiseHelper.AdRequest request : currentRequest.advertises) {
            if (!request.adUnitId.equals(advertiseId)) {
                continue;
            }

            RequestingInfo requestingInfo = currentRequest;
            currentRequest = null;

            if (AdDebugSwitch.isEnabled()) {
                logRequestStep(() -> "查找现有请求是否包含广告id:" + advertiseId
                        + ",结果:" + (requestingInfo == null ? "null" : "hit"));
            }
            return requestingInfo;
        }

        if (AdDebugSwitch.isEnabled()) {
            logRequestStep(() -> "查找现有请求是否包含广告id:" + advertiseId
                    + ",结果:null");
        }
        return null;
    }

    /**
     * 消费缓存广告
     */
    public LoadedAd popCache(Context context, List<AdvertiseHelper.AdRequest> requestAds, Bundle bundle) {
        // Takes one ad from the warehouse for the given units, or returns null when there is none
        // or no warehouse exists.
        if (rewardAdvertiseWareHouse == null) {
            return null;
        }
        else {
            return rewardAdvertiseWareHouse.selectAndConsume(context, requestAds, bundle);
        }
    }

    /**
     * 写回缓存广告
     */
    public void pushCache(LoadedAd ads) {
        // Used for results that arrive after their step ended, so they can serve a later request.
        if (rewardAdvertiseWareHouse == null) {
            return;
        }
        else {
            rewardAdvertiseWareHouse.cacheLoaded(ads);
        }
    }

    /**
     * 准备广告缓存
     */
    public void prepareAdvertise(List<AdvertiseHelper.AdRequest> requestAds, Bundle bundle) {
        // Queues the units for loading through the warehouse; nothing happens without a warehouse.
        if (rewardAdvertiseWareHouse == null) {
            return;
        }
        else {
            rewardAdvertiseWareHouse.enqueuePrepare(requestAds, bundle);
        }
    }

    /**
     * Called by the warehouse when a unit finishes loading. A result for a unit of the pending
     * request goes, after comparison with the cache, to that request's load callback; any other
     * result is cached, or released when there is no warehouse.
     */
    @Override
    public void onAdLoad(LoadedAd ads) {
        if (ads == null) {
            return;
        }
        RequestingInfo requestingInfo = findExistingRequest(ads.adUnitId);
        if (requestingInfo == currentRequest) {
            currentRequest = null;
        }
        // Dropped for every warehouse result, matched or not, so a later cancelCurrentRequest
        // sends no cancel error through it.
        requestCallbackDispatcher = null;
        if (requestingInfo != null && requestingInfo.listener != null) {
            requestingInfo.listener.onAdLoad(
                    selectCallbackResultWithCurrentRequestCache(ads, requestingInfo)
            );
            return;
        }

        RewardAdvertiseWareHouse wareHouse = rewardAdvertiseWareHouse;
        if (wareHouse != null) {
            wareHouse.cacheLoaded(ads);
        }
        else {
            AdvertiseHelper.release(ads);
        }
    }

    @Override
    public void onAdLoaded(AdEvent adEvent) {
        AdLoadCallbacks.handleAdLoaded(this, adEvent);
    }

    /**
     * An error for a unit of the pending request goes to its load callback, which decides whether
     * to try the next unit; an error nobody is waiting for is only reported to Analytics, labeled
     * by ad type.
     */
    @Override
    public void onAdError(AdError error) {
        if (error == null) {
            return;
        }
        RequestingInfo requestingInfo = findExistingRequest(error.adUnitId);
        if (requestingInfo != null && requestingInfo.listener != null) {
            requestingInfo.listener.onAdError(error);
        }
        else {
            Analytics.reportAdvertiseFailure(
                    error,
                    error.adType == AdType.REWARDED_VIDEO ? "rewardAdLoad" : "interstitialAdLoad",
                    false
            );
        }

        if (requestingInfo == currentRequest) {
            currentRequest = null;
        }
        requestCallbackDispatcher = null;
    }

    @Override
    public void onEvent(String eventId, Bundle msg) {
        if (eventListener != null) {
            eventListener.onEvent(eventId, msg);
        }
    }

    public void onResume() {
    }

    /**
     * Pausing detaches from the warehouse and makes the current step stale, so any pending
     * per-item timeout is cancelled and a late load from an in-flight direct request is cached
     * instead of delivered.
     */
    public void onPause() {
        unRegister();
        invalidateActiveRequestStep();
    }

    /**
     * Resets the per-request state, wraps the listener in a fresh dispatcher, and either answers
     * from the cache or starts the item chain at index 0. The cancel flag is cleared here, so a
     * cancel affects only the request that was running when it was made.
     */
    public void requestAdvertise(Context context, final List<AdvertiseHelper.AdRequest> requestAds, final Bundle bundle,
            RewardVideoAdvertiseListener listener, AdvertiseHelper.AdRequestErrorListener errorListener) {
        if (AdDebugSwitch.isEnabled()) {
            logRequestStep(() -> "requestAdvertise 广告请求开始，广告列表:" + requestAds);
        }
        currentRequest = null;
        requestCallbackDispatcher = new RequestCallbackDispatcher(listener);
        markCurrentRequestCanceledByUser(false);

        // Cache-only mode never loads anything new: without per-item timeout it fails right after
        // a cache miss for the whole list, and with per-item timeout each item fails in turn
        // inside request.
        boolean useCacheOnly = bundle != null
                && bundle.getBoolean("KEY_USE_ADVERTISE_CACHE_ONLY");
        boolean isPerItemTimeoutEnabled = isPerItemTimeoutEnabled(bundle);
        if (AdDebugSwitch.isEnabled()) {
            logRequestStep(bundle,
                    () -> "requestAdvertise 进入，广告数量:" + (requestAds == null ? 0 : requestAds.size())
                            + ", useCacheOnly:" + useCacheOnly
                            + ", listener:" + listener);
        }

        // 单项超时关闭时，先整体尝试命中缓存
        if (!isPerItemTimeoutEnabled) {
            LoadedAd ads = rewardAdvertiseWareHouse.selectAndConsume(context, requestAds, bundle);
            if (null != ads) {
                if (AdDebugSwitch.isEnabled()) {
                    logRequestStep(bundle, () -> "命中缓存并复用，listener:" + listener);
                }

                // 标记为缓存广告
                addCacheInfoToAdvertiseResult(ads);

                // The cache hit goes through the dispatcher so it counts as the single terminal
                // result; lastRequestTime is left untouched on this path.
                requestCallbackDispatcher.onAdLoad(ads);
                return;
            }

            if (useCacheOnly) {
                // Error 9996 puts the whole list, as JSON, in the unit field, because no single
                // unit failed.
                requestCallbackDispatcher.onAdError(new AdError(
                        AdSdkType.NONE, AdType.NONE, "", JSON.toJSONString(requestAds),
                        9996, "No available cached ad."
                ));
                return;
            }
        }

        // The overall time budget for the chain starts here, after any cache shortcut.
        lastRequestTime = System.currentTimeMillis();
        request(context, requestAds, bundle, requestCallbackDispatcher, errorListener);
    }

    public void request(Context context, final List<AdvertiseHelper.AdRequest> requestAds, final Bundle requestBundle,
            RequestCallbackDispatcher callback, AdvertiseHelper.AdRequestErrorListener errorListener) {
        // Starts at the first item; the private overload carries the index through the chain.
        request(context, requestAds, requestBundle, callback, 0, errorListener);
    }

    /**
     * Tries the item at index and returns. The next item is reached only when handleOnAdError
     * calls back with index + 1, after a failure, a timeout or a failed launch; an index outside
     * the list ends the chain with an error sent to the dispatcher.
     */
    private void request(Context context, final List<AdvertiseHelper.AdRequest> requestAds, final Bundle requestBundle,
            RequestCallbackDispatcher callback, int index, AdvertiseHelper.AdRequestErrorListener errorListener) {
        // After a cancel, no new item is tried and nothing is called back from here.
        if (isCurrentRequestCanceledByUser()) {
            if (AdDebugSwitch.isEnabled()) {
                logRequestStep(requestBundle, () -> "request 跳过，当前请求已被用户取消，index:" + index);
            }
            return;
        }
        if (rewardAdvertiseWareHouse == null) {
            return;
        }

        boolean perItemTimeoutEnabled = isPerItemTimeoutEnabled(requestBundle);
        boolean useCacheOnly = requestBundle != null
                && requestBundle.getBoolean("KEY_USE_ADVERTISE_CACHE_ONLY");

        final int size = requestAds.size();
        if (index > -1 && index < size) {
            final AdvertiseHelper.AdRequest item = requestAds.get(index);
            if (AdDebugSwitch.isEnabled()) {
                logRequestStep(requestBundle, () -> "request 开始，index:" + index + ", size:" + size
                        + ", adUnitId:" + item.adUnitId
                        + ", supportCache:" + item.supportCache());
            }
            // With per-item timeout on, a cache-capable item first checks the cache for just this
            // unit; a hit is still compared against other cached units of the whole list, so a
            // better ad may be returned and this one kept.
            if (perItemTimeoutEnabled && item.supportCache()) {
                LoadedAd cachedAd = popCache(context, Collections.singletonList(item), requestBundle);
                if (cachedAd != null) {
                    if (AdDebugSwitch.isEnabled()) {
                        logRequestStep(requestBundle, () -> "单项缓存命中，直接回调 adUnitId:" + item.adUnitId);
                    }
                    cachedAd = selectCallbackResultWithCurrentRequestCache(
                            cachedAd,
                            requestAds,
                            requestBundle
                    );
                    // 标记为缓存广告
                    addCacheInfoToAdvertiseResult(cachedAd);

                    callback.onAdLoad(cachedAd);
                    return;
                }
                if (AdDebugSwitch.isEnabled()) {
                    logRequestStep(requestBundle, () -> "单项缓存未命中 adUnitId:" + item.adUnitId);
                }
            }

            // In cache-only mode with per-item timeout, a miss fails this item with 9996 and
            // handleOnAdError moves to the next, so the list is scanned for a cached ad one item
            // at a time.
            if (perItemTimeoutEnabled && useCacheOnly) {
                if (AdDebugSwitch.isEnabled()) {
                    logRequestStep(requestBundle, () -> "仅缓存模式且无缓存，触发错误，adUnitId:" + item.adUnitId);
                }
                handleOnAdError(
                        new AdError(
                                item.adSdkType, item.adType, "", item.adUnitId,
                                9996, "No available cached ad."
                        ),
                        index,
                        size,
                        callback,
                        context,
                        requestAds,
                        requestBundle,
                        errorListener
                );
                return;
            }

            int timeoutSeconds = resolvePerItemTimeoutSeconds(requestBundle);
            // For example, the default 15 seconds on a one-item list gives 30; doing the
            // arithmetic in long and capping at Integer.MAX_VALUE keeps a huge bundle value from
            // wrapping negative.
            if (perItemTimeoutEnabled && size == 1) {
                // 仅有一条请求时，超时时间加倍
                long doubledTimeout = ((long) timeoutSeconds) * 2L;
                timeoutSeconds = doubledTimeout > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) doubledTimeout;
            }
            // The step begins before the timeout is scheduled and before loading starts, so every
            // callback for this item can be matched to its token.
            long requestToken = beginRequestStep();
            if (AdDebugSwitch.isEnabled()) {
                int stepTimeoutSeconds = timeoutSeconds;
                logRequestStep(requestBundle, () -> "开始单项请求步骤，token:" + requestToken
                        + (perItemTimeoutEnabled ? ", 超时秒数:" + stepTimeoutSeconds : "")
                        + ", adUnitId:" + item.adUnitId);
            }
            schedulePerItemTimeoutIfNeed(
                    perItemTimeoutEnabled,
                    timeoutSeconds,
                    requestToken,
                    item,
                    index,
                    size,
                    callback,
                    context,
                    requestAds,
                    requestBundle,
                    errorListener
            );

            // The callbacks hold this helper and the context weakly, so a pending SDK or warehouse
            // callback does not keep them alive.
            final WeakReference<RewardAdvertiseHelper> weakReference = new WeakReference<>(this);
            final WeakReference<Context> weakContext = new WeakReference<>(context);
            // Units that do not support caching are requested directly with their own callback,
            // bypassing the warehouse and currentRequest.
            if (!item.supportCache()) {
                RewardVideoAdvertiseAdapter advertiseListener = new RewardVideoAdvertiseAdapter(callback) {

                    @Override
                    public void onAdLoad(LoadedAd loadedAd) {
                        RewardAdvertiseHelper helper = weakReference.get();
                        // As on the cache path: a result after its step ended is kept for later.
                        if (helper != null && !helper.tryFinishRequestStep(requestToken)) {
                            helper.pushCache(loadedAd);
                            return;
                        }
                        // Reached when this call won the step, or when the helper was collected so
                        // no token check is possible; either way the ad goes to the adapter's base
                        // handling, built on the dispatcher.
                        super.onAdLoad(loadedAd);
                    }

                    @Override
                    public void onAdError(AdError e) {
                        RewardAdvertiseHelper helper = weakReference.get();
                        if (helper == null) {
                            return;
                        }
                        // A stale error, coming after a timeout, cancel, pause or newer step, is
                        // ignored so it cannot advance the chain a second time.
                        if (!helper.tryFinishRequestStep(requestToken)) {
                            if (AdDebugSwitch.isEnabled()) {
                                logRequestStep(requestBundle, () ->
                                        "onAdError 回调过期，忽略。token:" + requestToken + ", adUnitId:" + item.adUnitId
                                                + ", errorCode:" + (e == null ? "null" : e.errorCode));
                            }
                            return;
                        }
                        if (AdDebugSwitch.isEnabled()) {
                            logRequestStep(requestBundle, () ->
                                    "onAdError 回调生效。token:" + requestToken + ", adUnitId:" + item.adUnitId
                                            + ", errorCode:" + (e == null ? "null" : e.errorCode));
                        }
                        helper.unRegister();
                        helper.handleOnAdError(e, index, size, callback, weakContext.get(),
                                requestAds, requestBundle, errorListener);
                    }
                };

                // When the request cannot even be launched, the step is ended first so its timeout
                // task is removed and cannot also advance the chain; the item then fails as not
                // supported and the next one is tried.
                if (!AdvertiseFactoryTransfer.requestWithCallback(context, item, requestBundle, advertiseListener)) {
                    tryFinishRequestStep(requestToken);
                    if (AdDebugSwitch.isEnabled()) {
                        logRequestStep(requestBundle, () -> "广告请求发起失败，走下一项 adUnitId:" + item.adUnitId);
                    }
                    handleOnAdError(
                            rewardAdvertiseWareHouse.createNotSupportedError(item),
                            index,
                            size,
                            callback,
                            context,
                            requestAds,
                            requestBundle,
                            errorListener
                    );
                }
                return;
            }

            // Load callback for the warehouse path; it is stored in currentRequest and reached
            // through this helper's onAdLoad and onAdError by way of findExistingRequest.
            AdLoadCallback<LoadedAd> loadCallback = new AdLoadCallback<LoadedAd>() {

                @Override
                public void onAdLoaded(AdEvent event) {
                    AdLoadCallbacks.handleAdLoaded(this, event);
                }

                @Override
                public void onEvent(String s, Bundle bundle) {
                    callback.onEvent(s, bundle);
                }

                @Override
                public void onAdLoad(LoadedAd loadedAd) {
                    RewardAdvertiseHelper helper = weakReference.get();
                    // With the helper collected there is no cache to put the ad back into, so it
                    // is released.
                    if (helper == null) {
                        AdvertiseHelper.release(loadedAd);
                        return;
                    }
                    if (!helper.tryFinishRequestStep(requestToken)) {
                        if (AdDebugSwitch.isEnabled()) {
                            logRequestStep(requestBundle, () ->
                                    "onAdLoad 回调过期，写回缓存。token:" + requestToken
                                            + ", adUnitId:" + (loadedAd == null ? "null" : loadedAd.adUnitId));
                        }
                        helper.pushCache(loadedAd);
                        return;
                    }
                    if (AdDebugSwitch.isEnabled()) {
                        logRequestStep(requestBundle, () ->
                                "onAdLoad 回调生效。token:" + requestToken
                                        + ", adUnitId:" + (loadedAd == null ? "null" : loadedAd.adUnitId));
                    }
                    helper.unRegister();
                    // Even a result that wins its step is cached instead of delivered once the
                    // overall budget has run out; for example, with requestTimeoutSeconds at 30, a
                    // load arriving 31 seconds after requestAdvertise is cached.
                    boolean isRequestExpired = System.currentTimeMillis() - lastRequestTime
                            > AdConfig.requestTimeoutSeconds * 1000L;
                    if (isRequestExpired) {
                        if (AdDebugSwitch.isEnabled()) {
                            logRequestStep(requestBundle, () ->
                                    "整体请求已超时，onAdLoad 结果回存缓存，adUnitId:"
                                            + (loadedAd == null ? "null" : loadedAd.adUnitId));
                        }
                        helper.pushCache(loadedAd);
                        return;
                    }
                    // callback is the dispatcher, which passes the ad on only if nothing else has
                    // finished or canceled the request first.
                    callback.onAdLoad(loadedAd);
                }

                @Override
                public void onAdError(AdError e) {
                    RewardAdvertiseHelper helper = weakReference.get();
                    if (helper == null) {
                        return;
                    }
                    if (!helper.tryFinishRequestStep(requestToken)) {
                        if (AdDebugSwitch.isEnabled()) {
                            logRequestStep(requestBundle, () ->
                                    "onAdError(缓存广告路径) 回调过期，忽略。token:" + requestToken
                                            + ", adUnitId:" + item.adUnitId
                                            + ", errorCode:" + (e == null ? "null" : e.errorCode));
                        }
                        return;
                    }
                    if (AdDebugSwitch.isEnabled()) {
                        logRequestStep(requestBundle, () ->
                                "onAdError(缓存广告路径) 回调生效。token:" + requestToken
                                        + ", adUnitId:" + item.adUnitId
                                        + ", errorCode:" + (e == null ? "null" : e.errorCode));
                    }
                    helper.unRegister();
                    helper.handleOnAdError(e, index, size, callback, weakContext.get(),
                            requestAds, requestBundle, errorListener);
                }
            };

            // The listener and the pending request are set before the prepare is queued, so a
            // warehouse result for this unit can be routed to loadCallback.
            rewardAdvertiseWareHouse.setListener(this);
            currentRequest = new RequestingInfo(requestAds, requestBundle, loadCallback);

            if (!rewardAdvertiseWareHouse.isCurrentAdUnit(item.adUnitId)) { // 已经开始加载了的，不加入缓存队列
                CacheRequest cacheRequest = new CacheRequest();
                cacheRequest.advertise = item;
                cacheRequest.bundle = requestBundle;
                if (rewardAdvertiseWareHouse != null) {
                    rewardAdvertiseWareHouse.pushPrepare(cacheRequest);

                    rewardAdvertiseWareHouse.schedulePrepare();
                }
            }
        }
        else {
            if (AdDebugSwitch.isEnabled()) {
                logRequestStep(requestBundle, () -> "request 越界结束，index:" + index + ", size:" + size
                        + ", useCacheOnly:" + useCacheOnly);
            }
            // A run in cache-only mode with per-item timeout ends with 9996 and the no-cache
            // message; any other run ends with 9999. In both cases the unit field holds the whole
            // list as JSON.
            int errorCode = perItemTimeoutEnabled && useCacheOnly ? 9996 : 9999;
            String errorMessage = perItemTimeoutEnabled && useCacheOnly
                    ? "No available cached ad."
                    : "No available ad.";
            callback.onAdError(new AdError(
                    AdSdkType.NONE, AdType.NONE, "", JSON.toJSONString(requestAds),
                    errorCode, errorMessage
            ));
        }
    }

    /**
     * Does nothing when per-item timeout is off. Otherwise it posts a task that, if it wins the
     * step, fails the item with error 9998 and lets handleOnAdError move on; a load or error that
     * arrives first wins instead and removes the task.
     */
    private void schedulePerItemTimeoutIfNeed(boolean perItemTimeoutEnabled, int timeoutSeconds,
            long requestToken, AdvertiseHelper.AdRequest item, int index, int size,
            RequestCallbackDispatcher callback, Context context, List<AdvertiseHelper.AdRequest> requestAds,
            Bundle requestBundle, AdvertiseHelper.AdRequestErrorListener errorListener) {
        if (!perItemTimeoutEnabled) {
            return;
        }
        if (AdDebugSwitch.isEnabled()) {
            logRequestStep(requestBundle, () -> "启动单项超时定时器，token:" + requestToken
                    + ", 超时秒数:" + timeoutSeconds + ", adUnitId:" + (item == null ? "null" : item.adUnitId)
                    + ", index:" + index);
        }
        ShowingCallback timeOutWork = new ShowingCallback() {
            @Override
            public void execute() {
                if (!tryFinishRequestStep(requestToken)) {
                    if (AdDebugSwitch.isEnabled()) {
                        logRequestStep(requestBundle, () -> "超时触发但步骤已结束，忽略 token:" + requestToken
                                + ", adUnitId:" + (item == null ? "null" : item.adUnitId));
                    }
                    return;
                }
                if (AdDebugSwitch.isEnabled()) {
                    logRequestStep(requestBundle, () -> "单项超时触发，token:" + requestToken
                            + ", adUnitId:" + (item == null ? "null" : item.adUnitId)
                            + ", 超时秒数:" + timeoutSeconds);
                }
                handleOnAdError(
                        createPerItemTimeOutError(item, timeoutSeconds),
                        index,
                        size,
                        callback,
                        context,
                        requestAds,
                        requestBundle,
                        errorListener
                );
            }
        };
        // If the step has already ended or been replaced, the task is neither stored nor posted.
        synchronized (this) {
            if (requestToken != activeRequestToken || activeRequestFinished) {
                return;
            }
            currentRequestTimeoutWork = timeOutWork;
        }
        // The delay is in milliseconds, so 15 seconds posts with 15000.
        ThreadHelper.postDelayed(timeOutWork, timeoutSeconds * 1000);
    }

    /**
     * Decides, after a failed item, whether to try the next one or end the whole request. The
     * chain ends with the error sent to the dispatcher when the error is a cancel (code 9995), the
     * overall budget is spent, or this was the last item, and ending first queues the whole list
     * for preparing in the warehouse.
     */
    private void handleOnAdError(AdError e, int index, int size,
            RequestCallbackDispatcher callback, Context context, List<AdvertiseHelper.AdRequest> requestAds,
            Bundle requestBundle, AdvertiseHelper.AdRequestErrorListener errorListener) {
        if (isCurrentRequestCanceledByUser()) {
            if (AdDebugSwitch.isEnabled()) {
                logRequestStep(requestBundle, () -> "handleOnAdError 跳过，当前请求已被用户取消，errorCode:"
                        + (e == null ? "null" : e.errorCode) + ", adUnitId:" + (e == null ? "null" : e.adUnitId));
            }
            return;
        }
        boolean isForcePlayWhenLoad = requestBundle != null
                && requestBundle.getBoolean(KEY_ADVERTISE_FORCE_PLAY_WHEN_LOAD, false);
        if (AdDebugSwitch.isEnabled()) {
            logRequestStep(requestBundle, () -> "handleOnAdError，index:" + index + ", size:" + size
                    + ", errorCode:" + (e == null ? "null" : e.errorCode)
                    + ", adUnitId:" + (e == null ? "null" : e.adUnitId)
                    + ", 强制继续递归:" + isForcePlayWhenLoad);
        }
        boolean isCanceled = e != null && e.errorCode == 9995;
        // With no network, and unless forced, it returns with no callback and no next item.
        if (!isCanceled && !isForcePlayWhenLoad && NetworkUtils.isNoNetwork(context)) {
            return;
        }
        // For example, with lastRequestTime at 0, requestTimeoutSeconds at 10 and a failure at 12
        // seconds, isOutTime is true and the chain stops even though items are left.
        boolean isOutTime = !isCanceled && !isForcePlayWhenLoad
                && System.currentTimeMillis() - lastRequestTime > AdConfig.requestTimeoutSeconds * 1000L;

        if (isCanceled || isOutTime || index + 1 >= size) { // 达到最后一个
            if (isOutTime) {
                if (AdDebugSwitch.isEnabled()) {
                    logRequestStep(requestBundle,
                            () -> "request 总超时，终止链路 adUnitId:" + (e == null ? "null" : e.adUnitId));
                }
            }
            if (AdDebugSwitch.isEnabled()) {
                logRequestStep(requestBundle,
                        () -> "结束本次请求链路，canceled:" + isCanceled + ", outTime:" + isOutTime
                                + ", hasNext:" + (index + 1 < size));
            }
            rewardAdvertiseWareHouse.enqueuePrepare(requestAds, requestBundle);

            if (callback != null) {
                callback.onAdError(e);
            }
        }
        else {
            // Intermediate failures go only to errorListener and Analytics; the caller's listener
            // hears just the final outcome through the dispatcher.
            if (errorListener != null) {
                errorListener.onError(e, requestAds.get(index));
            }
            Analytics.reportAdvertiseFailure(
                    e,
                    e.adType == AdType.REWARDED_VIDEO ? "rewardAdLoad" : "interstitialAdLoad",
                    false
            );
            if (AdDebugSwitch.isEnabled()) {
                logRequestStep(requestBundle, () -> "当前项失败，递归下一项 index:" + (index + 1));
            }
            // When failures are reported synchronously, as with a failed launch, each failed item
            // adds one nested call on the same thread.
            request(context, requestAds, requestBundle, callback, index + 1, errorListener);
        }
    }

    /**
     * results must not be null; the extras map is created when missing before the flag is set.
     */
    private static void addCacheInfoToAdvertiseResult(LoadedAd results) {
        if (results.extras == null) {
            results.extras = new HashMap<>();
        }
        results.extras.put(KEY_ADVERTISE_LOADED_CACHE_FLAG, true);
    }

    /**
     * Pairs a unit with its request bundle for the warehouse's prepare queue, as filled in by
     * request.
     */
    public static class CacheRequest {
        public AdvertiseHelper.AdRequest advertise;
        public Bundle bundle;
    }
}
