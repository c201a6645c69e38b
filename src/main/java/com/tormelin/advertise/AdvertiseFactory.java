/*
 * Keeps one static ad group that forwards calls to ad SDK adapters found through ServiceLoader.
 * initGroup reads the stored downgrade flag, loads the adapters the current ad config allows,
 * wraps them in AdvertiseGroupImpl, attaches the GDPR callback and initializes them, timing each
 * SDK init for analytics. Adapters that the interceptor asks to defer are parked in loadedApis; a
 * later loadSdks or loadAll moves matching ones into the live group and initializes them. The
 * interceptor is shared state: it gates requests, answers GDPR questions, decides deferral and may
 * take over init-duration reporting.
 */
package com.tormelin.advertise;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;

import com.cd.ads.AdsController;
import com.tormelin.analytics.Analytics;
import com.tormelin.analytics.AnalyticsManager;
import com.tormelin.changdulib.ChangduLib;
import com.tormelin.frame.ThreadHelper;
import com.tormelin.storage.AppStorage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;
import java.util.Set;

import org.json.JSONObject;

/**
 * loadSdks, loadAll, initGroup, hasLoadedApis and clearApis synchronize on this class; the other
 * static methods read group and loadedApis without locking.
 */
public class AdvertiseFactory {

    /**
     * initGroup reads the downgrade flag from AppStorage under this key until setDownGrade has run
     * once, and setDownGrade writes it back under the same key.
     */
    public static final String DOWN_GRADE_KEY = "KEY_ADVERTISE_DOWN_GRADE";

    /**
     * Stays null until initGroup runs. Only initGroup assigns it, and no code here sets it back to
     * null.
     */
    @Nullable
    static AdvertiseGroupImpl group;

    /**
     * When null, the group allows every load, gdprCallback answers false and nothing is deferred.
     * When it is also an AdInitMonitor, it decides deferral and can take over init-duration
     * reporting.
     */
    static AdInterceptor interceptor;

    /**
     * Taken from ThreadHelper.applicationContext, either in initGroup or lazily in initApis.
     */
    private static Context appContext;

    /**
     * Maps the config type to the SDKs allowed: 99 allows AdMob and MAX, 1 allows only AdMob, 3
     * allows only MAX, and any other value allows neither. For example, type 3 gives
     * isAdmobAllowed false and isMaxAllowed true. SDK types other than these two are not gated
     * here, because isSdkAllowed passes them.
     */
    private static final AdSdkGate sdkGate = new AdSdkGate() {
        @Override
        public boolean isAdmobAllowed(int adConfigType) {
            if (adConfigType == 99) {
                return true;
            }
            return adConfigType == 1;
        }

        @Override
        public boolean isMaxAllowed(int adConfigType) {
            if (adConfigType == 99) {
                return true;
            }
            return adConfigType == 3;
        }
    };

    // 相同平台下是否同类型
    private static boolean isSameApiClass(AdvertiseApi current, AdvertiseApi add) {
        // Adapters match by fully qualified class name, so two instances of one adapter class
        // count as duplicates. A null on either side never matches.
        if (current == null || add == null) return false;
        return current.getClass().getName().equals(add.getClass().getName());
    }

    /**
     * Holding list for adapters that were discovered but not yet placed in the group, mainly ones
     * deferred by the interceptor. Entries leave when loadSdks moves or discards them, when
     * addIfAbsent adds a same-class adapter, or when clearApis runs.
     */
    private static final List<AdvertiseApi> loadedApis = new ArrayList<>();

    /**
     * Checks only the live group members and ignores parked adapters. Returns false before
     * initGroup has run.
     */
    public static boolean hasApiFor(AdSdkType type) {
        if (group == null) {
            return false;
        }
        for (AdvertiseApi api : group.getApis()) {
            if (api.getSupportSdk() == type) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the config type and the gate decisions once before the loop, then sends each
     * discovered adapter either into adds (for immediate init) or into loadedApis (when deferred).
     * The two sizes are taken before the loop so the debug log can compare before and after.
     */
    private static void loadServices(List<AdvertiseApi> adds) {
        ServiceLoader<AdvertiseApi> serviceLoader = ServiceLoader.load(AdvertiseApi.class);
        int adConfigType = AdConfig.getAdConfigType();
        boolean debug = AdDebugSwitch.isDebug();
        int startSize = adds.size();
        int sourceSize = loadedApis.size();
        boolean admobAllowed = sdkGate.isAdmobAllowed(adConfigType);
        boolean maxAllowed = sdkGate.isMaxAllowed(adConfigType);
        for (AdvertiseApi advertiseApi : serviceLoader) {
            loadIfAllowed(adds, advertiseApi, admobAllowed, maxAllowed, debug);
        }
        if (debug) {
            AdDebugSwitch.logLoadServices(startSize, sourceSize, adds, loadedApis);
        }
    }

    /**
     * Passing null means no SDK filter, so loadSdks falls back to the config-based gate.
     */
    public synchronized static int loadAll() {
        return loadSdks((AdSdkType[]) null);
    }

    /**
     * Moves parked adapters from loadedApis into the live group, initializes them and returns how
     * many were newly added. It returns 0 when downgraded or when nothing is parked.
     */
    public synchronized static int loadSdks(@Nullable AdSdkType... allowedSdks) {
        List<AdvertiseApi> cached = loadedApis;
        int sourceSize = cached.size();
        boolean debug = AdDebugSwitch.isDebug();
        if (downGrade) {
            if (debug) {
                AdDebugSwitch.logLoadSdks("skip", "downGrade", false, null, sourceSize, 0, sourceSize);
            }
            return 0;
        }
        // initGroup may itself park deferred adapters in loadedApis, so it must run before the
        // emptiness check below.
        if (group == null) {
            initGroup();
        }
        if (group == null || cached.isEmpty()) {
            if (debug) {
                AdDebugSwitch.logLoadSdks("skip", "emptyOrNoFactory", false, null, sourceSize, 0, cached.size());
            }
            return 0;
        }
        // Nulls are dropped. A null array, an empty array or an array of only nulls gives an empty
        // set, which means no filter.
        Set<AdSdkType> sdkFilter = toSdkSet(allowedSdks);
        boolean hasSdkFilter = !sdkFilter.isEmpty();
        if (debug) {
            AdDebugSwitch.logLoadSdks("start", "", hasSdkFilter, sdkFilter, sourceSize, 0, sourceSize);
        }
        ArrayList<AdvertiseApi> loaded = new ArrayList<>();
        // The iterator is handed to filterApi so it can remove the current entry from loadedApis
        // during the walk without a ConcurrentModificationException.
        Iterator<AdvertiseApi> iterator = cached.iterator();
        while (iterator.hasNext()) {
            AdvertiseApi api = iterator.next();
            filterApi(iterator, api, hasSdkFilter, sdkFilter, loaded);
        }
        int loadedSize = loaded.size();
        if (debug) {
            AdDebugSwitch.logLoadSdks("collect", "", hasSdkFilter, sdkFilter, sourceSize, loadedSize, loadedApis.size());
        }
        // Init runs after collection so each newly added adapter is initialized once, with one
        // callback whose start time is taken here.
        initApis(loaded);
        if (debug) {
            AdDebugSwitch.logLoadSdks("finish", "", hasSdkFilter, sdkFilter, sourceSize, loadedSize, loadedApis.size());
        }
        // The count is of adapters collected, not of successful inits: initApis catches adapter
        // exceptions and skips everything when no context is available.
        return loadedSize;
    }

    static void runDestroyDisallowed() {
        destroyDisallowedApis();
    }

    /**
     * Called from the init callback with elapsed milliseconds; see reportRequestDuration.
     */
    static void reportApiInit(AdSdkType sdkType, long cost) {
        reportRequestDuration(sdkType, cost);
    }

    /**
     * Besides adding when absent, it always removes same-class entries from loadedApis, so an
     * adapter is not both active and parked.
     */
    private static boolean addIfAbsent(List<AdvertiseApi> apis, AdvertiseApi add) {
        return addApi(apis, add, true);
    }

    /**
     * Returns true only when the adapter was actually appended; a same-class adapter already
     * present means false.
     */
    private static boolean addApi(List<AdvertiseApi> apis, AdvertiseApi add, boolean removeFromLoaded) {
        if (add == null) {
            return false;
        }
        if (containsApi(apis, add)) {
            if (removeFromLoaded) {
                removeSameApi(add);
            }
            return false;
        }
        apis.add(add);
        if (removeFromLoaded) {
            removeSameApi(add);
        }
        return true;
    }

    /**
     * Only parks the adapter and does not initialize it. It is skipped if a same-class adapter is
     * already in adds or already parked.
     */
    private static void addLoadedService(List<AdvertiseApi> adds, AdvertiseApi add) {
        if (add == null) {
            return;
        }
        if (containsApi(adds, add)) {
            return;
        }
        if (containsApi(loadedApis, add)) {
            return;
        }
        loadedApis.add(add);
        if (AdDebugSwitch.isDebug()) {
            AdDebugSwitch.logDeferred("loadService", add, loadedApis.size());
        }
    }

    /**
     * Decides the fate of one parked entry. A null, or a class already in the group, is removed.
     * One that passes the filter or gate and is not deferred is added to the group (and to loaded
     * if new) and removed. A deferred one is removed only when an explicit filter was given, and
     * otherwise stays parked. One that fails the filter or gate stays parked.
     */
    private static void filterApi(java.util.Iterator<AdvertiseApi> iterator, @Nullable AdvertiseApi current,
                                  boolean hasSdkFilter, Set<AdSdkType> sdkFilter, List<AdvertiseApi> loaded) {
        if (current != null) {
            if (containsApi(AdvertiseGroupImpl.getApisOf(group), current)) {
                iterator.remove();
                return;
            }
            if (shouldLoadApi(current, hasSdkFilter, sdkFilter)) {
                if (shouldDeferInitOnLoadService(current)) {
                    if (hasSdkFilter) {
                        iterator.remove();
                    }
                    return;
                }
                // removeFromLoaded is false because the iterator owns removal here; removeSameApi
                // would change loadedApis during iteration and throw
                // ConcurrentModificationException.
                if (addApi(AdvertiseGroupImpl.getApisOf(group), current, false)) {
                    loaded.add(current);
                }
                iterator.remove();
            }
        } else {
            iterator.remove();
        }
    }

    /**
     * Adapters reporting NONE or blocked by the gate are dropped outright and are not parked.
     */
    private static void loadIfAllowed(List<AdvertiseApi> adds, @Nullable AdvertiseApi api,
                                      boolean admobAllowed, boolean maxAllowed, boolean debug) {
        if (!isLoadable(api, admobAllowed, maxAllowed)) {
            return;
        }
        if (shouldDeferInitOnLoadService(api)) {
            addLoadedService(adds, api);
            return;
        }
        if (addIfAbsent(adds, api) && debug) {
            AdDebugSwitch.logLoaded("loadService", api);
        }
    }

    /**
     * Linear scan by class name; a null or empty list, or a null adapter, gives false.
     */
    private static boolean containsApi(List<AdvertiseApi> apis, AdvertiseApi add) {
        if (apis == null || apis.isEmpty() || add == null) {
            return false;
        }
        for (AdvertiseApi api : apis) {
            if (isSameApiClass(api, add)) {
                return true;
            }
        }
        return false;
    }

    /**
     * startTime is captured once, so every SDK finishing under this callback measures from the
     * same start. For example, a start at 1000 ms and completion at 3500 ms reports 2500 ms.
     * Events are forwarded to AnalyticsManager with the application context.
     */
    private static AdInitCallback createInitCallback(long startTime) {
        return new AdInitCallback() {
            @Override
            public void onInitComplete(AdSdkType sdkType) {
                reportApiInit(sdkType, System.currentTimeMillis() - startTime);
            }

            @Override
            public void onEvent(String event, Bundle bundle) {
                AnalyticsManager.getInstance().logEvent(ThreadHelper.applicationContext, event, bundle);
            }
        };
    }

    /**
     * Returns true only when the interceptor is an AdInitMonitor and its handler consumes the
     * report. A thrown exception counts as not consumed, so the default analytics still fire.
     */
    private static boolean dispatchInitCompleted(AdSdkType sdkType, long durationMs) {
        if (!(interceptor instanceof AdInitMonitor)) {
            return false;
        }
        try {
            return ((AdInitMonitor) interceptor).onApiInitCompleted(sdkType, durationMs);
        } catch (Throwable ex) {
            if (AdDebugSwitch.isDebug()) {
                AdLogger.e("ADVERTISE_LOG", "dispatchApiInitCompleted 异常", ex);
            }
            return false;
        }
    }

    /**
     * When true, initGroup builds an empty group and loadSdks returns 0. reload overwrites it from
     * isAdClosed.
     */
    private static boolean downGrade = false;

    /**
     * The first call reads the stored flag, and setDownGrade marks it read. The group is built
     * once, and later calls just return it.
     */
    public synchronized static AdvertiseApi initGroup() {
        // 初始化降级开关
        if (!downGradeInited) {
            boolean downGrade = AppStorage.getInstance().getBoolean(DOWN_GRADE_KEY, false);
            setDownGrade(downGrade);
        }
        if (group == null) {
            // Receives only adapters to initialize now; deferred ones go to loadedApis instead.
            List<AdvertiseApi> list = new ArrayList<>();
            if (!downGrade) {
                loadServices(list);
            } else {
                // On the downgrade path it tracks an event and notifies AdsController. Exceptions
                // are printed, and an empty group is still created.
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("subtype", "realAdInit");
                    jsonObject.put("rule", "downGrade");
                    Analytics.trackEventJson("AdControl", jsonObject);
                    AdsController.instance.onDownGrade();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // 创建广告实现类
            group = new AdvertiseGroupImpl(list);
            // The GDPR callback is set before init so adapters can check consent while
            // initializing.
            group.setGDPRUpdate(gdprCallback);
            // 初始化广告
            long startTime = System.currentTimeMillis();
            appContext = ThreadHelper.applicationContext;
            AdInitCallback initCallback = createInitCallback(startTime);
            group.init(appContext, initCallback);
        }
        return group;
    }

    public static boolean hasApis() {
        return group != null && group.getApis() != null && !group.getApis().isEmpty();
    }

    /**
     * True when parked adapters are waiting for loadSdks.
     */
    public synchronized static boolean hasLoadedApis() {
        return !loadedApis.isEmpty();
    }

    public static boolean isGroupReady() {
        return group != null;
    }

    /**
     * Default analytics run unless an AdInitMonitor consumed the report. The duration is clamped
     * at 0 and sent as float seconds, so 2500 ms becomes 2.5.
     */
    private static void reportRequestDuration(AdSdkType sdkType, long duration) {
        if (dispatchInitCompleted(sdkType, duration)) {
            return;
        }
        com.alibaba.fastjson.JSONObject params = new com.alibaba.fastjson.JSONObject();
        params.put("request_result", "success");
        params.put("request_type1", sdkDisplayName(sdkType));
        params.put("request_duration", Float.valueOf((float) Math.max(duration, 0L) / 1000.0F));
        Analytics.trackEvent("apiRequest", params);
    }

    /**
     * Three types have fixed labels, any other type uses its enum name, and null gives an empty
     * string.
     */
    private static String sdkDisplayName(AdSdkType sdkType) {
        if (sdkType == AdSdkType.MAX) {
            return "MAX初始化聚合";
        }
        if (sdkType == AdSdkType.ADMOB) {
            return "AdMob初始化聚合";
        }
        if (sdkType == AdSdkType.FACEBOOK) {
            return "FaceBook广告初始化";
        }
        return sdkType == null ? "" : sdkType.name();
    }

    /**
     * Used for adapters added after the group was built. Each one gets the GDPR callback before
     * init, and an exception from one adapter does not stop the rest. With no application context
     * it returns without calling init, and the adapters stay in the group.
     */
    private static void initApis(List<AdvertiseApi> apis) {
        if (apis == null || apis.isEmpty()) {
            return;
        }
        if (appContext == null) {
            appContext = ThreadHelper.applicationContext;
        }
        Context context = appContext;
        if (context == null) {
            return;
        }
        AdInitCallback initCallback = createInitCallback(System.currentTimeMillis());
        for (AdvertiseApi api : apis) {
            if (api == null) {
                continue;
            }
            try {
                api.setGDPRUpdate(gdprCallback);
                api.init(context, initCallback);
            } catch (Throwable e) {
                if (AdDebugSwitch.isDebug()) {
                    AdLogger.e("ADVERTISE_LOG", e.getMessage(), e);
                }
            }
        }
    }

    // 根据config配置支持的平台进行筛选
    private static boolean shouldLoadApi(AdvertiseApi api,
                                         boolean hasSdkFilter,
                                         Set<AdSdkType> sdkFilter) {
        // An explicit filter replaces the config gate entirely. For example, filter {ADMOB} with
        // config type 3 still loads an AdMob adapter.
        if (hasSdkFilter) {
            return sdkFilter.contains(api.getSupportSdk());
        } else {
            return shouldLoadApi(api);
        }
    }

    private static boolean shouldLoadApi(AdvertiseApi api) {
        // The config type is read fresh on every call.
        int adConfigType = AdConfig.getAdConfigType();
        return isSdkAllowed(api, sdkGate.isAdmobAllowed(adConfigType), sdkGate.isMaxAllowed(adConfigType));
    }

    /**
     * Only ADMOB and MAX are gated; every other type, including NONE, passes here. NONE is
     * excluded separately by isLoadable.
     */
    private static boolean isSdkAllowed(AdvertiseApi api, boolean admobAllowed, boolean maxAllowed) {
        if (api == null) {
            return false;
        }
        AdSdkType sdkType = api.getSupportSdk();
        if (sdkType == AdSdkType.ADMOB) {
            return admobAllowed;
        }
        if (sdkType == AdSdkType.MAX) {
            return maxAllowed;
        }
        return true;
    }

    private static boolean isLoadable(@Nullable AdvertiseApi api, boolean admobAllowed, boolean maxAllowed) {
        if (api == null) {
            return false;
        }
        if (api.getSupportSdk() == AdSdkType.NONE) {
            return false;
        }
        return isSdkAllowed(api, admobAllowed, maxAllowed);
    }

    /**
     * Without an AdInitMonitor interceptor, or if it throws, this returns false, so the default is
     * immediate init.
     */
    private static boolean shouldDeferInitOnLoadService(AdvertiseApi api) {
        if (interceptor == null) {
            return false;
        }
        if (!(interceptor instanceof AdInitMonitor)) {
            return false;
        }
        try {
            return ((AdInitMonitor) interceptor).shouldDeferInitOnLoadService(api);
        } catch (Throwable ex) {
            if (AdDebugSwitch.isDebug()) {
                AdLogger.e("ADVERTISE_LOG", "shouldDeferInitOnLoadService 异常", ex);
            }
            return false;
        }
    }

    private static Set<AdSdkType> toSdkSet(@Nullable AdSdkType... source) {
        Set<AdSdkType> set = new HashSet<>();
        if (source == null || source.length == 0) {
            return set;
        }
        for (AdSdkType sdkType : source) {
            if (sdkType != null) {
                set.add(sdkType);
            }
        }
        return set;
    }

    // 按需从apis中移除某个平台的详细实现类
    private static void removeSameApi(AdvertiseApi add) {
        // Removes every parked entry of the same class, not just the first one.
        if (add != null && !loadedApis.isEmpty()) {
            java.util.Iterator<AdvertiseApi> iterator = loadedApis.iterator();
            while (iterator.hasNext()) {
                AdvertiseApi current = iterator.next();
                if (isSameApiClass(current, add)) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Empties only the parked list and leaves live group members alone. Returns how many entries
     * were dropped.
     */
    public synchronized static int clearApis() {
        boolean debug = AdDebugSwitch.isDebug();
        List<AdvertiseApi> apis = loadedApis;
        int before = apis.size();
        apis.clear();
        if (debug) {
            AdDebugSwitch.logClear(before, apis.size());
        }
        return before;
    }

    public static void scheduleDestroyDisallowed() {
        ThreadHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    runDestroyDisallowed();
                } catch (Exception e) {
                    if (AdDebugSwitch.isDebug()) {
                        AdLogger.e("ADVERTISE_LOG", e.getMessage(), e);
                    }
                    Analytics.reportException(e);
                }
            }
        });
    }

    @MainThread
    private static void destroyDisallowedApis() {
        AdvertiseGroupImpl factory = group;
        if (factory == null) {
            return;
        }
        ArrayList<AdvertiseApi> apis = factory.getApis();
        // With zero or one member, nothing is removed, even when that member is disallowed.
        if (apis.size() <= 1) {
            return;
        }

        List<AdvertiseApi> disAllowed = null;
        int adConfigType = AdConfig.getAdConfigType();
        boolean admobAllowed = sdkGate.isAdmobAllowed(adConfigType);
        boolean maxAllowed = sdkGate.isMaxAllowed(adConfigType);
        for (AdvertiseApi api : apis) {
            if (api.getSupportSdk() == AdSdkType.ADMOB && !admobAllowed
                    ||
                    api.getSupportSdk() == AdSdkType.MAX && !maxAllowed) {

                if (disAllowed == null) {
                    disAllowed = new ArrayList<>();
                }
                disAllowed.add(api);
            }
        }

        // Disallowed members are collected first and then destroyed and removed, so the list is
        // not changed during the loop. For example, config type 1 with members [AdMob, MAX, other]
        // destroys and removes only MAX.
        if (disAllowed != null) {
            for (AdvertiseApi oldApi : disAllowed) {
                oldApi.destroy();
            }
            apis.removeAll(disAllowed);
        }
    }

    /**
     * Not synchronized; the new value is used at the next check.
     */
    public static void setInterceptor(AdInterceptor interceptor) {
        AdvertiseFactory.interceptor = interceptor;
    }

    /**
     * Without an interceptor both answers are false, which is the opposite default to
     * canLoadByGlobalIntercept.
     */
    private static GdprCallback gdprCallback = new GdprCallback() {
        @Override
        public boolean canRequestAds() {
            return interceptor != null && interceptor.canLoadAd();
        }

        @Override
        public boolean getGDPRResult() {
            return interceptor != null && interceptor.getGDPRResult();
        }
    };

    /**
     * Set only by setDownGrade; once true, initGroup stops reading storage.
     */
    public static boolean downGradeInited = false;

    /**
     * Updates memory and storage together. It affects group creation only if called before
     * initGroup builds the group, but loadSdks checks the flag on every call.
     */
    public static void setDownGrade(boolean b) {
        downGrade = b;
        AppStorage.getInstance().putBoolean(DOWN_GRADE_KEY, b);
        downGradeInited = true;
    }

    public static void setLogListener(@Nullable AdLogListener listener) {
        AdLogger.setLogListener(listener);
    }

    @Nullable
    public static AdLogListener getLogListener() {
        return AdLogger.getLogListener();
    }

    public static boolean isDownGraded() {
        return downGrade;
    }

    /**
     * Ad-free or closed states return false before AdsController is asked.
     */
    public static boolean canShowAds() {
        if (ChangduLib.getInstance().isAdFree()) {
            return false;
        }
        if (ChangduLib.getInstance().isAdClosed()) {
            return false;
        }
        return AdsController.instance.isAdEnabled();
    }

    public static void reload() {
        // Recomputes the flag without writing it to storage.
        downGrade = ChangduLib.getInstance().isAdClosed();
        if (group == null) {
            initGroup();
        } else {
            // An empty group (for example, one built while downgraded) is refilled by
            // rediscovering adapters through ServiceLoader, appending them and initializing them.
            // loadAll then moves any parked adapters in.
            if (AdvertiseGroupImpl.getApisOf(group).isEmpty()) {
                ArrayList<AdvertiseApi> toAdd = new ArrayList<>();
                loadServices(toAdd);
                AdvertiseGroupImpl.getApisOf(group).addAll(toAdd);
                initApis(toAdd);
            }
            loadAll();
        }
    }

    /**
     * Composite adapter: every call goes to its members in list order.
     */
    protected static class AdvertiseGroupImpl implements AdvertiseApi {
        private final ArrayList<AdvertiseApi> apis = new ArrayList<AdvertiseApi>();

        public AdvertiseGroupImpl(Iterable<AdvertiseApi> add) {
            Iterator<AdvertiseApi> it = add.iterator();
            while (it.hasNext()) {
                apis.add(it.next());
            }
        }

        /**
         * Returns the live raw list; callers add to and remove from it directly.
         */
        static ArrayList getApisOf(AdvertiseGroupImpl obj) {
            return obj.apis;
        }

        public ArrayList<AdvertiseApi> getApis() {
            return apis;
        }

        private boolean canLoadByGlobalIntercept() {
            return interceptor == null || interceptor.canLoadAd();
        }

        private boolean canLoadByApiIntercept(AdvertiseApi api, AdSdkType adSdkType, AdType adType, String adKey, Bundle extra) {
            return interceptor == null || interceptor.canLoadByApi(apis, api, adSdkType, adType, adKey, extra);
        }

        @Override
        public AdSdkType getSupportSdk() {
            // Reports the first member's type, or null when there are no members.
            return apis.isEmpty() ? null : apis.get(0).getSupportSdk();
        }

        @Override
        public void init(Context context, AdInitCallback initCallback) {
            // There is no try/catch here, so an exception from one member stops the later ones and
            // propagates to the caller.
            for (AdvertiseApi api : apis) {
                if (api != null) {
                    api.init(context, initCallback);
                }
            }
        }

        @Override
        public boolean isSupport(AdSdkType type, AdType adType) {
            // The first member returning true wins. A member that throws leaves support false, and
            // the loop moves on.
            boolean support = false;
            for (AdvertiseApi api : apis) {
                if (api == null) {
                    continue;
                }
                try {
                    support = api.isSupport(type, adType);
                } catch (Throwable e) {
                    if (AdDebugSwitch.isDebug()) {
                        AdLogger.e("ADVERTISE_LOG", e.getMessage(), e);
                    }
                }
                if (support) {
                    break;
                }
            }
            return support;
        }

        @Override
        public boolean configAdvertise(ViewGroup container, AdSdkType sdkType, AdType adType, String adKey, Bundle extra, AdLoadCallback advertiseListener) {
            // The first member that accepts wins. If the interceptor rejects any member reached
            // before a success, the whole call returns false without trying later members.
            if (!canLoadByGlobalIntercept()) {
                return false;
            }
            boolean support = false;
            for (AdvertiseApi api : apis) {
                if (api == null) {
                    continue;
                }
                if (!canLoadByApiIntercept(api, sdkType, adType, adKey, extra)) return false;
                support = api.configAdvertise(container, sdkType, adType, adKey, extra, advertiseListener);
                if (support) {
                    break;
                }
            }
            return support;
        }

        @Override
        public void startTestAd() {
            for (AdvertiseApi api : apis) {
                if (api != null) {
                    try {
                        api.startTestAd();
                    } catch (Throwable e) {

                    }
                }
            }
        }

        @Override
        public <T extends AdEventData> boolean requestAdvertise(Context context, AdSdkType adSdkType, AdType adType, String adKey, Bundle extra, AdLoadCallback<T> advertiseListener) {

            if (!canLoadByGlobalIntercept()) {
                return false;
            }

            // Same per-member veto as configAdvertise. The listener is wrapped so costTime counts
            // from the moment this member's request was issued: a request issued at 10000 ms and
            // loaded at 10800 ms gets costTime 800. A throwing member is skipped, and the next one
            // is tried.
            boolean support = false;
            for (AdvertiseApi api : apis) {
                if (api == null) {
                    continue;
                }
                if (!canLoadByApiIntercept(api, adSdkType, adType, adKey, extra)) return false;
                try {
                    final long time = System.currentTimeMillis();
                    support = api.requestAdvertise(context, adSdkType, adType, adKey, extra, new AdLoadCallback<T>() {
                        @Override
                        public void onAdLoad(T t) {
                            t.costTime = System.currentTimeMillis() - time;
                            advertiseListener.onAdLoad(t);
                        }

                        @Override
                        public void onAdError(AdError error) {
                            error.costTime = System.currentTimeMillis() - time;
                            advertiseListener.onAdError(error);
                        }

                        @Override
                        public void onAdLoaded(AdEvent adEvent) {
                            adEvent.costTime = System.currentTimeMillis() - time;
                            advertiseListener.onAdLoaded(adEvent);
                        }

                        @Override
                        public void onEvent(String event, Bundle bundle) {
                            advertiseListener.onEvent(event, bundle);
                        }
                    });
                    if (support) {
                        break;
                    }
                } catch (Throwable e) {
                    if (AdDebugSwitch.isDebug()) {
                        AdLogger.e("ADVERTISE_LOG", e.getMessage(), e);
                    }
                }
            }
            return support;
        }

        @Override
        public boolean existCache(AdSdkType adSdkType, AdType adType, String adKey) {
            // True if any member has a cached ad for the key.
            for (AdvertiseApi api : apis) {
                if (api != null && api.existCache(adSdkType, adType, adKey)) {
                    return true;
                }
            }
            return false;
        }


        @Override
        public void destroy() {
            // Delegates to AdLifecycleManager instead of destroying each member here.
            AdLifecycleManager.release(this);
        }


        @Override
        public void registerWebView(WebView webView) {
            // This fan-out and the three below ignore exceptions from each member so the remaining
            // members still receive the call.
            for (AdvertiseApi api : apis) {
                if (api != null) {
                    try {
                        api.registerWebView(webView);
                    } catch (Throwable e) {

                    }
                }
            }
        }

        @Override
        public void setGDPRUpdate(GdprCallback gdprUpdate) {
            for (AdvertiseApi api : apis) {
                if (api != null) {
                    try {
                        api.setGDPRUpdate(gdprUpdate);
                    } catch (Throwable e) {

                    }
                }
            }
        }

        @Override
        public void startPreloadAdvertise(AdSdkType sdkType, AdType adType, String adKey, @Nullable Bundle extra) {
            for (AdvertiseApi api : apis) {
                if (api != null) {
                    try {
                        api.startPreloadAdvertise(sdkType, adType, adKey, extra);
                    } catch (Throwable e) {
                    }
                }
            }
        }

        @Override
        public void cancelPreloadAdvertise(AdSdkType sdkType, AdType adType, String adKey, @Nullable Bundle extra) {
            for (AdvertiseApi api : apis) {
                if (api != null) {
                    try {
                        api.cancelPreloadAdvertise(sdkType, adType, adKey, extra);
                    } catch (Throwable e) {
                    }
                }
            }
        }
    }

    /**
     * Lets the config-type rules for AdMob and MAX be answered in one place; sdkGate is its only
     * implementation here.
     */
    interface AdSdkGate {
        boolean isAdmobAllowed(int adConfigType);

        boolean isMaxAllowed(int adConfigType);
    }
}
