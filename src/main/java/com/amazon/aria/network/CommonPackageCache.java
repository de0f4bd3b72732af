package com.amazon.aria.network;

import android.app.ActivityManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.amazon.apl.android.APLJSONData;
import com.amazon.apl.android.Content;
import com.amazon.apl.android.content.LruPackageCache;
import com.amazon.apl.android.providers.ITelemetryProvider;
import com.amazon.aria.AriaCallableTask;
import com.amazon.aria.metric.AbstractAriaMetrics;
import com.amazon.aria.settings.AriaConfiguration;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Layered LRU cache for correctness-critical packages.
 *
 * Maintains two caches:
 *   - Common Map: holds pinned, built-in and hot (frequently imported) packages
 *   - LRU Cache:  holds the remaining imported packages, which may be evicted
 *
 * The common map is only cleared on a complete memory trim while the device is under
 * memory pressure. It is written at most once per (package, version) pair.
 */
public final class CommonPackageCache extends LruPackageCache {
    private static final String TAG = "AriaLruPackageCache";

    private static final String METRIC_DOMAIN = "Aria";

    // Number of puts of a package after which it counts as hot
    private static final int PROMOTION_THRESHOLD = 2;

    /**
     * Caps the hot set. With a stable sort, ties at the cut keep the map's iteration order.
     */
    private static final int MAX_HOT_PACKAGES = 10;

    /**
     * These names always use the common map, whatever their put counts.
     */
    public static final HashSet<String> builtInPackages = new HashSet<>(Arrays.asList(
            "alexa-layouts", "alexa-icon", "alexa-styles", "alexa-viewport-profiles"));
    /**
     * Counts puts per package name, summed across all versions.
     */
    public final ConcurrentHashMap<String, Integer> entryCounts = new ConcurrentHashMap<>();
    /**
     * Always replaced as a whole and never mutated. Being volatile, readers see either the old set
     * or the fully built new one.
     */
    public volatile Set<String> hotPackages = Collections.emptySet();
    /**
     * Counts puts since the last hot-set recompute. It is reset to 0 by the thread that performs
     * the recompute.
     */
    public final AtomicInteger putCount = new AtomicInteger(0);

    /**
     * Keyed by package name, a colon, then the version. Values are the ref and its parsed data.
     */
    public final ConcurrentHashMap<String, Pair<Content.ImportRef, APLJSONData>> commonMap = new ConcurrentHashMap<>();
    public final Set<String> pinnedPackages = Collections.newSetFromMap(new ConcurrentHashMap<>());
    public final AriaConfiguration settings;
    public final AbstractAriaMetrics metrics;
    public final Context context;

    public final int cacheHitMetricId;
    public final int importMetricId;

    // Future that tracks execution of warmup callable
    public final Future warmupFuture;

    /**
     * The default size is 4096 * 1024 = 4,194,304, the 4 MB noted here. It applies when
     * packageMemoryCacheSize is not configured.
     */
    public CommonPackageCache(
            final AriaConfiguration settings,
            final AbstractAriaMetrics metrics,
            final ExecutorService executorService,
            final Context context) {
        // 4 MB default
        super(settings.getIntConfig(4096 * 1024, null, "packageMemoryCacheSize"));
        this.settings = settings;
        this.metrics = metrics;
        this.context = context;
        this.cacheHitMetricId =
                metrics.createMetricId(
                        METRIC_DOMAIN, "ImportDocumentAriaMemoryCacheHit", ITelemetryProvider.Type.COUNTER);
        this.importMetricId =
                metrics.createMetricId(METRIC_DOMAIN, "ImportDocument", ITelemetryProvider.Type.COUNTER);
        // Every getCommonMap call waits on this future. Common-map reads and writes therefore
        // block until warmup finishes or the wait times out.
        this.warmupFuture = executorService.submit(new AriaCallableTask(this, 2));
    }

    /**
     * Unlike onTrimMemory, this clears the common map and promotion state without checking memory
     * pressure. It also trims the LRU layer completely.
     */
    public final void reset() {
        getCommonMap().clear();
        entryCounts.clear();
        hotPackages = Collections.emptySet();
        putCount.set(0);
        super.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
    }

    /**
     * Blocks up to 30 seconds for warmup. On timeout or a failed warmup it returns a new empty
     * map, so writes to it are lost and reads miss. A failed future fails again on every call.
     */
    public final ConcurrentHashMap<String, Pair<Content.ImportRef, APLJSONData>> getCommonMap() {
        try {
            warmupFuture.get(30, TimeUnit.SECONDS);
            return commonMap;
        } catch (Exception e) {
            Log.e(TAG, "Failed to get Common ARL Map", e);
        }

        return new ConcurrentHashMap<>();
    }

    @Override
    public APLJSONData get(final Content.ImportRef ref) {
        Objects.requireNonNull(ref, "ref is marked non-null but is null");

        // Every lookup counts as an import, hit or miss.
        metrics.incrementCount(importMetricId);

        String versionKey = ref.name() + ":" + ref.version();
        // Fetched before the membership check, so even LRU-only lookups wait for warmup.
        ConcurrentHashMap<String, Pair<Content.ImportRef, APLJSONData>> importMap = getCommonMap();

        // Only check the common map if the package is one that we keep there.
        // Otherwise fall through and check in the LruCache.
        boolean checkCommonMap =
                pinnedPackages.contains(ref.name())
                        || builtInPackages.contains(ref.name())
                        || hotPackages.contains(ref.name());

        if (!checkCommonMap) {
            return super.get(ref);
        }

        // check the common map
        final Pair<Content.ImportRef, APLJSONData> pair = importMap.get(versionKey);
        // A miss in the common map still falls back to the LRU layer. The package may have been
        // stored there before it became hot.
        if (pair != null && pair.second != null) {
            metrics.incrementCount(cacheHitMetricId);
            return pair.second;
        } else {
            return super.get(ref);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (level == ComponentCallbacks2.TRIM_MEMORY_COMPLETE) {
            boolean underMemoryPressure;
            try {
                // With no context or ActivityManager, memory state cannot be read, so it is
                // treated as pressure and the map is cleared.
                if (context == null) {
                    underMemoryPressure = true;
                } else {
                    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                    if (am == null) {
                        underMemoryPressure = true;
                    } else {
                        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
                        am.getMemoryInfo(mi);
                        // Pressure means the system reports low memory, or available memory is at
                        // or below its threshold.
                        underMemoryPressure = mi.lowMemory
                                || mi.availMem <= mi.threshold;
                    }
                }
            } catch (Exception e) {
                Log.w(TAG, "Unable to read memory info; clearing cache conservatively", e);
                underMemoryPressure = true;
            }
            // Only drop pinned packages when the system is actually under memory pressure
            if (!underMemoryPressure) {
                Log.i(TAG, "Skipping common ARL map cleanup at trim level " + level
                        + " (routine background, device not under memory pressure);"
                        + " retaining pinned packages");
                return;
            }
            Log.w(TAG, "Clearing common ARL map at trim level " + level
                    + " (device under memory pressure)");
            // Promotion state is dropped along with the map. Otherwise hot names would point at
            // entries that no longer exist.
            getCommonMap().clear();
            // Reset entry counts on memory pressure so promotion starts fresh
            entryCounts.clear();
            hotPackages = Collections.emptySet();
            putCount.set(0);
        }
    }

    /**
     * Counts are updated before the hot-set check. The put that brings a package to 2 can
     * therefore land in the common map if it makes the top 10.
     */
    @Override
    public void put(final Content.ImportRef ref, final APLJSONData value) {
        Objects.requireNonNull(ref, "ref is marked non-null but is null");
        Objects.requireNonNull(value, "value is marked non-null but is null");

        final String packageName = ref.name();
        final String versionKey = packageName + ":" + ref.version();

        // Count the puts of every package so frequently imported packages can be promoted.
        int updatedCount = entryCounts.merge(packageName, 1, Integer::sum);

        // Recompute the hot set when a package reaches PROMOTION_THRESHOLD or every 50 puts.
        int prevCount = putCount.incrementAndGet();
        // The hot set is recomputed on a package's second put, or once 50 puts have gone by since
        // the last reset. Counts of 3 or more do not trigger it alone.
        boolean atThreshold = (updatedCount == PROMOTION_THRESHOLD) || (prevCount >= 50);
        if (atThreshold) {
            // Only a thread whose increment is still the latest value resets the counter and
            // recomputes. If another put came in between, this one skips.
            if (putCount.compareAndSet(prevCount, 0)) {
                List<Map.Entry<String, Integer>> sorted = new ArrayList<>();
                for (java.util.Map.Entry<String, Integer> entry : entryCounts.entrySet()) {
                    // Only packages with at least PROMOTION_THRESHOLD puts are candidates.
                    if (entry.getValue() >= PROMOTION_THRESHOLD) {
                        sorted.add(entry);
                    }
                }

                Collections.sort(sorted, new DescendingCountComparator());

                Set<String> newHotSet = new HashSet<>();
                // Takes the top MAX_HOT_PACKAGES by count, or fewer if fewer qualify.
                int limit = Math.min(sorted.size(), MAX_HOT_PACKAGES);
                for (int i = 0; i < limit; i += 1) {
                    newHotSet.add(sorted.get(i).getKey());
                }

                // Atomic swap
                hotPackages = Collections.unmodifiableSet(newHotSet);
            }
        }

        ConcurrentHashMap<String, Pair<Content.ImportRef, APLJSONData>> importMap = getCommonMap();

        // Only pinned, built-in and hot packages go into the common map.
        // All other packages go into the LRU cache.
        boolean inCommonMap = pinnedPackages.contains(packageName) ||
                builtInPackages.contains(packageName) ||
                hotPackages.contains(packageName);

        if (!inCommonMap) {
            super.put(ref, value);
        } else {
            // The first value stored for a name and version is kept. Later puts with the same key
            // are ignored.
            final Pair<Content.ImportRef, APLJSONData> existing = importMap.get(versionKey);
            if (existing != null && existing.second != null) {
                // duplicate put for the same immutable (package, version) — skip replacement
                return;
            }
            importMap.put(versionKey, Pair.create(ref, value));
            String.format("Package '%s' cached in common ARL cache (size=%d)", versionKey, value.getSize());
        }
    }
}
