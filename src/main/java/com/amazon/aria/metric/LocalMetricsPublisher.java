/*
 * Keeps metrics in memory as MetricRecord objects, addressed by dense integer ids that are handed
 * out per unique "category.leaf" name. Counters accumulate into a record's count. Timers store a
 * start from elapsedRealtime and compute a total when stopped. Each operation checks the record's
 * type first and quietly ignores unknown ids. Several lifecycle hooks are empty here and only
 * satisfy the base class.
 */
package com.amazon.aria.metric;

import app.latency.LatencyRecorder;
import com.amazon.aria.prefs.SharedPrefsWrapper;
import com.amazon.aria.settings.AriaConfiguration;

import android.os.SystemClock;
import android.util.Log;

import com.amazon.apl.android.providers.ITelemetryProvider;
import com.amazon.apl.extension.metrics.MetricsExtension;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public final class LocalMetricsPublisher extends AbstractAriaMetrics {
    private static final String TAG = "MetricsPublisher";
    public final HashMap<Integer, MetricRecord> metricsById = new HashMap();
    public final HashMap<String, Integer> idsByName = new HashMap();

    public LocalMetricsPublisher(LatencyRecorder latencyService,
                          MetricsContext metricsContext,
                          ScreenOrientationProvider screenOrientationProvider,
                          SharedPrefsWrapper sharedPrefs,
                          AriaConfiguration configuration,
                          boolean isDebugEnabled) {
        super(latencyService, metricsContext, screenOrientationProvider, sharedPrefs, configuration, isDebugEnabled);
    }

    /**
     * Returns false silently for a null record, which covers unknown ids. On a type mismatch it
     * logs through wtf and returns false, so callers never touch a record of the wrong kind.
     */
    public static boolean checkType(MetricRecord record, ITelemetryProvider.Type expectedType) {
        boolean result = false;
        if (record != null) {
            if (record.type == expectedType) {
                result = true;
            } else {
                Log.wtf("MetricsPublisher", "Metric " + record.name + " has type of " + record.type + ", but expected: " + expectedType);
            }
        }

        return result;
    }

    public void recordEvent(String eventName, String eventData) {
    }

    public synchronized int createMetricId(String category, String leaf, ITelemetryProvider.Type type) {
        String name = category + "." + leaf;
        Integer id = idsByName.get(name);
        if (id == null) {
            // Because names are never removed here, the map size gives dense ids 0, 1, 2 and so on
            // in creation order.
            id = idsByName.size();
            idsByName.put(name, id);
            MetricRecord record = new MetricRecord(name, type);
            this.metricsById.put(id, record);
        }
        // Re-reads the id through getMetricId; that method takes the same monitor, which Java
        // allows because the lock is reentrant.
        return getMetricId(category, leaf);
    }

    public int buildMetricId(String category, String leaf, ITelemetryProvider.Type type) {
        return createMetricId(category, leaf, type);
    }

    public void fail(int id) {
        MetricRecord record = getRecord(id);
        if (record != null) {
            // Creates or reuses a child counter named after the record, so a record named "a.b"
            // counts failures under "a.b.fail", and increments it by one.
            int failId = createMetricId(record.name, "fail", ITelemetryProvider.Type.COUNTER);
            incrementCount(failId);

            if (id == renderDocumentTimerId){
                Log.i(TAG, "Aria.renderDocument. fail, metricId: %s" +  id);
            }
        }
    }

    public synchronized int getMetricId(String category, String leaf) {
        String name = category + "." + leaf;
        Integer id = (Integer) this.idsByName.get(name);
        // Returns -1 for a name that was never created.
        return id == null ? -1 : id;
    }

    public void incrementCount(int id) {
        incrementCount(id, 1.0);
    }

    public String getProgramTypeName() {
        return lastInteractionId;
    }

    public synchronized void resetState() {
    }

    public synchronized void reportCrash(Thread thread, Throwable exception) {
    }

    public void startTimer(int id) {
        this.startTimer(id, TimeUnit.MILLISECONDS, 0L);
    }

    public void startTimer(int id, TimeUnit unit, long seed) {
        // The start time is taken before the lookup, and only timer records accept it.
        long startTime = SystemClock.elapsedRealtime();
        MetricRecord record = getRecord(id);
        if (checkType(record, ITelemetryProvider.Type.TIMER)) {
            record.startTime = startTime;
            // The seed is converted to milliseconds and added to the measured span at stop time;
            // for example, 2 seconds becomes 2000.
            record.seedTime = unit.toMillis(seed);
            if (id == renderDocumentTimerId){
                Log.i(TAG, "Aria.renderDocument. metricId: " + id + ", startTime: " + record.startTime + ", seedTime: " + record.seedTime );
            }
        }

    }

    public void stopTimerAt(int id, long endTimeMs) {
        MetricRecord record = this.getRecord(id);
        if (checkType(record, ITelemetryProvider.Type.TIMER)) {
            // A timer that was never started keeps startTime 0 and is left untouched. endTimeMs
            // must come from the elapsedRealtime clock to match the start time. For example, a
            // start of 1000, an end of 1500 and a seed of 200 give a total of 700.
            if (record.startTime > 0L) {
                record.endTime = endTimeMs;
                record.totalTime = record.endTime - record.startTime + record.seedTime;
                if (id == renderDocumentTimerId){
                    Log.i(TAG, String.format("DCM stopTimer Aria.metric. metricId: %d, endTime: %s, totalTime: %s", id, record.endTime, record.totalTime ));
                }
            }

        }
    }

    public void finishRendering() {
    }

    public void recordLocalRender(String lastInteractionId) {
        this.lastInteractionId = lastInteractionId;
    }

    @Override
    public void setMetricsExtension(MetricsExtension metricsExtension) {
        this.metricsExtension = metricsExtension;
    }
    public void setLastInteractionLabel(String token) {
        presentationToken = token;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public void incrementCount(int id, double amount) {
        MetricRecord record = this.getRecord(id);
        if (checkType(record, ITelemetryProvider.Type.COUNTER)) {
            // The lowest int value marks a counter that has never been incremented, so the first
            // amount replaces it instead of being added to it; the amount is truncated to a long.
            if (record.count == -2147483648L) {
                record.count = (long) amount;
            } else {
                // The compound assignment adds in double and then casts back to long, so a count
                // of 3 plus 1.5 becomes 4.
                record.count += amount;
            }
        }
    }

    /**
     * Get the start time of a timer
     *
     * @param timerId The id of the timer
     * @return The timer start time, or 0 if the timer didn't started.
     */
    public long getTimerStart(final int timerId) {
        final MetricRecord metricRecord = getRecord(timerId);

        // Returns 0 both for unknown ids and for timers that have not started.
        return (metricRecord != null && metricRecord.startTime > 0) ? metricRecord.startTime : 0;
    }

    public int createTimerId(String category, String leaf) {
        return getMetricId(category, leaf);
    }

    public MetricRecord getRecord(int id) {
        // Returns null for unknown ids, which checkType and the null checks above handle.
        return this.metricsById.get(id);
    }
}
