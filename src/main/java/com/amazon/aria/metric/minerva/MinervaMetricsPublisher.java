/*
 * Turns the app's category and leaf metric names into small integer ids and backs each id with a
 * timer or counter. Each metric is registered on the device metrics client that the
 * AplMetricsRouter picks for the metric's name. createMetricId hands out ids and registers through
 * createMinervaMetric. The counting, timing and dimension methods then find the metric by id
 * through getMetric and do nothing for an id with no registered metric. Four maps, guarded by this
 * object's lock, tie names, ids, clients and client-side ids together, and finishRendering flushes
 * what was recorded.
 */
package com.amazon.aria.metric.minerva;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import app.latency.LatencyRecorder;

import com.amazon.apl.android.providers.ITelemetryProvider;
import com.amazon.apl.extension.metrics.MetricsExtension;
import com.amazon.aria.metric.AbstractAriaMetrics;
import com.amazon.aria.metric.MetricsContext;
import com.amazon.aria.metric.ScreenOrientationProvider;
import com.amazon.aria.prefs.SharedPrefsWrapper;
import com.amazon.aria.settings.AriaConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import metricmodel.DimensionSpec;
import metricmodel.MetricsCounter;
import metricmodel.MetricsEntry;
import metricmodel.MetricsExtensionBuilder;

import metrics.MetricsClient;

/**
 * Publishes the app's metrics to the device metrics clients of an AplMetricsRouter. Each metric id
 * is registered on the client the router picks for the metric's name; counters and timers are
 * kept there until the next flush.
 */
public final class MinervaMetricsPublisher extends AbstractAriaMetrics {
    private static final String TAG = "MinervaMetrics";

    public final AplMetricsRouter metricsManager;
    /** Metric id to the client it is registered on, and to its id in that client. */
    public final HashMap<Integer, MetricsClient> clientsById = new HashMap<>();
    public final HashMap<Integer, Integer> minervaIds = new HashMap<>();
    /**
     * idsByName and namesById are written for every created id, before registration is tried, so
     * an id whose registration failed or whose type has no builder still resolves by name but has
     * no metric behind it.
     */
    public final HashMap<String, Integer> idsByName = new HashMap<>();
    public final HashMap<Integer, String> namesById = new HashMap<>();

    public MinervaMetricsPublisher(MetricsContext metricsContext,
                                   LatencyRecorder latencyService,
                                   boolean isDebugEnabled,
                                   SharedPrefsWrapper sharedPrefs,
                                   AriaConfiguration configuration,
                                   AplMetricsRouter metricsManager,
                                   ScreenOrientationProvider screenOrientationProvider) {
        super(latencyService, metricsContext, screenOrientationProvider, sharedPrefs, configuration, isDebugEnabled);
        // The router is required; a null one fails construction at once.
        this.metricsManager = Objects.requireNonNull(metricsManager, "metricsManager is marked non-null but is null");
    }

    /**
     * The dimensions every app metric is reported with. An empty or null auth state is left out.
     */
    public static ArrayList<DimensionSpec> buildDimensions(String versionName, String domainName,
                                                           boolean localRendering, String authState) {
        ArrayList<DimensionSpec> dimensions = new ArrayList<>();
        dimensions.add(new DimensionSpec(1, "APLVersion", versionName));
        dimensions.add(new DimensionSpec(1, "DomainName", domainName));
        dimensions.add(new DimensionSpec(1, "RenderType", localRendering ? "LocalRendering" : "CloudRendering"));
        // TextUtils.isEmpty covers both null and the empty string, so createMetricBuilder's empty
        // auth state always leaves this dimension out.
        if (!TextUtils.isEmpty(authState)) {
            dimensions.add(new DimensionSpec(1, "alexaPremiumDefault", authState));
        }
        return dimensions;
    }

    /**
     * The metric's spec from MetricDefinitions: its internal name and dimension names. A name with
     * no spec keeps its own name and the common dimensions.
     */
    public Pair splitMetricName(String metricName) {
        Pair spec = (Pair) MetricDefinitions.metricSpecs.get(metricName);
        // The fallback copies the common dimensions into a new list, so the list in
        // MetricDefinitions is not shared.
        return spec != null ? spec : new Pair<>(metricName, new ArrayList<>(MetricDefinitions.commonDimensions));
    }

    /** A timer or a counter under the spec's internal name; null for any other type. */
    public MetricsExtensionBuilder createMetricBuilder(Pair nameParts, String leaf, ITelemetryProvider.Type type) {
        String name = (String) nameParts.first;
        // Only the spec's name is used here; the dimensions are the three from buildDimensions:
        // the stored version name, programName as DomainName, and CloudRendering, since
        // localRendering is false.
        ArrayList<DimensionSpec> dimensions = buildDimensions(prefs.getVersionName(), programName, false, "");
        // The type's ordinal goes through the switch map, where 1 gives a timer entry and 2 gives
        // a counter.
        switch (TelemetryTypeMapping.$SwitchMap$com$amazon$apl$android$providers$ITelemetryProvider$Type[type.ordinal()]) {
            case 1:
                return new MetricsEntry(name, dimensions);
            case 2:
                return new MetricsCounter(name, dimensions);
            default:
                Log.w(TAG, "No metric of type " + type + " for " + name + "." + leaf);
                return null;
        }
    }

    public synchronized void registerMetric(MetricsClient client, MetricsExtensionBuilder builder, int metricId, String name) {
        clientsById.put(metricId, client);
        // The client returns its own id for the metric, which is stored so getMetric can look the
        // metric up on that client later.
        minervaIds.put(metricId, client.registerMetric(builder));
        Log.d(TAG, "Registered " + name + " as metric " + metricId);
    }

    /** -1 when the id has no metric here. */
    public synchronized int getMinervaMetricId(int metricId) {
        Integer minervaId = minervaIds.get(metricId);
        return minervaId == null ? -1 : minervaId;
    }

    public synchronized void createMinervaMetric(String category, String leaf, Type type, int metricId) {
        String metricName = category + "." + leaf;
        // The name is joined with a dot, so category Render and leaf Load become Render.Load.
        idsByName.put(metricName, metricId);
        namesById.put(metricId, metricName);
        Pair nameParts = splitMetricName(metricName);
        try {
            // The router chooses the client from the spec's internal name.
            MetricsClient client = metricsManager.getMetricByName((String) nameParts.first);
            MetricsExtensionBuilder builder = createMetricBuilder(nameParts, leaf, type);
            if (builder != null) {
                registerMetric(client, builder, metricId, (String) nameParts.first);
            }
        } catch (AssertionError | Exception e) {
            Log.e(TAG, "Exception while creating metric for MetricName: " + metricName, e);
        }
    }

    /** The registered metric, or null (logged) when the id has none. */
    public synchronized MetricsExtensionBuilder getMetric(int metricId) {
        MetricsClient client = clientsById.get(metricId);
        if (client == null) {
            Log.w(TAG, "No metric registered for metricId: " + metricId);
            return null;
        }
        // Reached only when clientsById has the id, which registerMetric fills together with
        // minervaIds, so the lookup here finds a value.
        return client.getMetric(minervaIds.get(metricId));
    }

    @Override
    public synchronized int createMetricId(String category, String leaf, Type type) {
        // A name already seen returns its existing id without registering again, so repeated calls
        // for one metric get the same id.
        Integer id = idsByName.get(category + "." + leaf);
        if (id != null) {
            return id;
        }
        int newId = 0;
        // The new id is one past the largest id in use, for example 5 when ids 0, 1 and 4 exist,
        // and 0 when none do.
        for (int used : namesById.keySet()) {
            newId = Math.max(newId, used + 1);
        }
        createMinervaMetric(category, leaf, type, newId);
        return newId;
    }

    @Override
    public int buildMetricId(String category, String leaf, Type type) {
        return createMetricId(category, leaf, type);
    }

    @Override
    public synchronized int getMetricId(String category, String leaf) {
        Integer id = idsByName.get(category + "." + leaf);
        return id == null ? -1 : id;
    }

    @Override
    public int createTimerId(String category, String leaf) {
        // Only looks the timer up: a name never passed to createMetricId gives -1, and getMetric
        // then finds nothing for it.
        return getMetricId(category, leaf);
    }

    @Override
    public void incrementCount(int metricId) {
        incrementCount(metricId, 1.0);
    }

    @Override
    public void incrementCount(int metricId, double amount) {
        MetricsExtensionBuilder metric = getMetric(metricId);
        // Timers and unknown ids fail the instanceof check, so the increment is dropped.
        if (metric instanceof MetricsCounter) {
            metric.value.add(amount);
        }
    }

    @Override
    public void startTimer(int metricId) {
        startTimer(metricId, TimeUnit.MILLISECONDS, 0L);
    }

    /** The seed is counted as time already spent: the timer starts that much earlier. */
    @Override
    public void startTimer(int metricId, TimeUnit unit, long seed) {
        MetricsExtensionBuilder metric = getMetric(metricId);
        // The start is on the SystemClock.elapsedRealtime clock; for example, a seed of 2 in
        // TimeUnit.SECONDS moves it 2000 ms earlier.
        if (metric instanceof MetricsEntry) {
            ((MetricsEntry) metric).startTime = SystemClock.elapsedRealtime() - unit.toMillis(seed);
        }
    }

    @Override
    public void stopTimerAt(int metricId, long endTimeMs) {
        MetricsExtensionBuilder metric = getMetric(metricId);
        if (metric instanceof MetricsEntry) {
            MetricsEntry timer = (MetricsEntry) metric;
            // The given end time is set before stop is called.
            timer.endTime = endTimeMs;
            timer.stop();
        }
    }

    @Override
    public long getTimerStart(int timerId) {
        MetricsExtensionBuilder metric = getMetric(timerId);
        // A negative start, as from a seed longer than the elapsed realtime, is reported as 0, and
        // so is a non-timer or unknown id.
        return metric instanceof MetricsEntry ? Math.max(((MetricsEntry) metric).startTime, 0L) : 0L;
    }

    /** Counts a failure on the "<metric name>.fail" counter of the same client. */
    @Override
    public synchronized void fail(int metricId) {
        // An id never created has no name and records no failure.
        String name = namesById.get(metricId);
        if (name == null) {
            return;
        }
        Pair nameParts = splitMetricName(name + ".fail");
        MetricsClient client = metricsManager.getMetricByName((String) nameParts.first);
        // The fail counter is built from the .fail spec with leaf fail and registered on the
        // client the router picks for that spec's name; it is kept out of the id maps, so
        // getMetricId does not find it.
        MetricsExtensionBuilder counter = client.getMetric(client.registerMetric(createMetricBuilder(nameParts, "fail", Type.COUNTER)));
        counter.value.add(1.0);
    }

    /** Replaces the dimension of that name on the metric. */
    @Override
    public void reportDimension(int metricId, String name, String value) {
        MetricsExtensionBuilder metric = getMetric(metricId);
        if (metric != null) {
            // Removing first keeps one dimension per name: reporting Mode twice leaves only the
            // second value.
            metric.listeners.removeIf(dimension -> name.equals(((DimensionSpec) dimension).name));
            metric.listeners.add(new DimensionSpec(1, name, value));
        }
    }

    /** The value overrides the dimension of that name on every metric of both clients. */
    @Override
    public void recordEvent(String name, String value) {
        // The same value goes into both clients' caches, so it applies whichever client a metric
        // is on.
        metricsManager.primaryMetric.metricsCache.put(name, value);
        metricsManager.secondaryMetric.metricsCache.put(name, value);
    }

    @Override
    public synchronized void reportCrash(Thread thread, Throwable throwable) {
        // The crash counter is created on first use under ariaTag, and the flush right after sends
        // it.
        incrementCount(createMetricId(ariaTag, "FatalUncaughtException", Type.COUNTER));
        finishRendering();
    }

    @Override
    public void resetState() {
        // Clears the values recordEvent stored in both caches.
        metricsManager.primaryMetric.metricsCache.clear();
        metricsManager.secondaryMetric.metricsCache.clear();
    }

    /** Sends what was measured; the metrics stay registered. */
    @Override
    public void finishRendering() {
        metricsManager.metricsManager.flush(false);
    }

    @Override
    public String getProgramTypeName() {
        // Returns the value last given to recordLocalRender.
        return lastInteractionId;
    }

    @Override
    public void recordLocalRender(String lastInteractionId) {
        this.lastInteractionId = lastInteractionId;
    }

    @Override
    public void setMetricsExtension(MetricsExtension metricsExtension) {
        this.metricsExtension = metricsExtension;
    }

    @Override
    public void setLastInteractionLabel(String label) {
        // The label is stored in the presentationToken field.
        presentationToken = label;
    }

    @Override
    public void setProgramName(String programName) {
        this.programName = programName;
    }
}
