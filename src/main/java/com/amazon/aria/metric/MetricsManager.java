/*
 * Stores a timestamp for each lifecycle MetricEvent in an EnumMap, guarded by one monitor object.
 * recordStart saves the time, and for APPLICATION_START it also submits a latency segment, logging
 * instead of throwing if submission is rejected. takeStartTime removes and returns the stored
 * time, so a second call for the same event returns null until it is recorded again. reset clears
 * only the latency recorder and leaves stored segment times in place.
 */
package com.amazon.aria.metric;

import app.latency.LatencyRecorder;
import app.sequential.SequentialConfiguration;
import app.sequential.SequentialExecutorBuilder;
import identifier.PrimaryIdentifier;

import android.content.Context;
import android.util.Log;

import java.util.Objects;

import java.util.ArrayDeque;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;

public final class MetricsManager implements MetricsContext {
    private static final String TAG = "MetricsManager";
    /**
     * A zero-length array serves only as the monitor object for every method's synchronized block.
     */
    public final Object[] lock = new Object[0];
    public final LatencyRecorder latencyService;
    public final EnumMap metricSegments = new EnumMap(MetricEvent.class);

    public MetricsManager(ExecutorService backgroundExecutor,
                          LatencyRecorder latencyRecorder,
                          Context context) {
        new ConcurrentLinkedQueue<>();
        new HashMap<>();
        // All three arguments are required and fail fast with a NullPointerException when null.
        Objects.requireNonNull(backgroundExecutor, "executorService is marked non-null but is null");
        Objects.requireNonNull(latencyRecorder, "latencyMetricsService is marked non-null but is null");
        Objects.requireNonNull(context, "context is marked non-null but is null");
        SequentialExecutorBuilder builder = new SequentialExecutorBuilder();
        builder.executor = backgroundExecutor;
        new ArrayDeque<>();
        SequentialConfiguration configuration = SequentialConfiguration.DEFAULT;
        this.latencyService = latencyRecorder;
    }

    public void recordStart(MetricEvent metric, long timeNs) {
        synchronized(this.lock) {
            if(metric == MetricEvent.APPLICATION_START) {
                try {
                    this.latencyService.submitSegment(new PrimaryIdentifier("ApplicationStart", timeNs));
                } catch (RejectedExecutionException rejectedRenderDocumentSegment) {
                    Log.wtf(TAG, "Task to record start of RenderDocument metric segment rejected. This will result in a missing V/UPL metric.");
                }
            }

            // The time is stored even when the latency submission above was rejected, and
            // recording the same event again overwrites the earlier value.
            this.metricSegments.put(metric, timeNs);
        }
    }

    public Long takeStartTime(MetricEvent metric) {
        synchronized(this.lock) {
            // Removing the entry makes each recorded time consumable once.
            return (Long)this.metricSegments.remove(metric);
        }
    }

    public void reset() {
        synchronized(this.lock) {
            // Stored segment times survive this call; only the latency recorder is reset.
            this.latencyService.reset();
        }
    }
}
