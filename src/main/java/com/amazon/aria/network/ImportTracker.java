/*
 * Holds the metrics sink and the metric ids shared by import handlers and callbacks, registering
 * all of them under one domain at construction. It also carries a timerStarted flag, which
 * fetchInternal guards with the tracker's own lock.
 */
package com.amazon.aria.network;

import com.amazon.apl.android.providers.ITelemetryProvider;
import com.amazon.aria.metric.AbstractAriaMetrics;

/** Tracker for import counts, time, and bytes. */
public final class ImportTracker {

    private static final String DOMAIN = "Aria";

    /** If the timer was started. */
    public boolean timerStarted;

    public final AbstractAriaMetrics metrics;
    public final int importTimeMetricId;
    public final int importCountMetricId;
    public final int cacheHitMetricId;
    public final int conditionalCacheHitMetricId;

    public ImportTracker(AbstractAriaMetrics metrics) {
        this.metrics = metrics;
        // The ids are created once per tracker, so every handler sharing it reports to the same
        // timer and counters.
        this.importTimeMetricId = metrics.createMetricId(DOMAIN, "ImportDocumentTime", ITelemetryProvider.Type.TIMER);
        this.importCountMetricId = metrics.createMetricId(DOMAIN, "ImportDocument", ITelemetryProvider.Type.COUNTER);
        metrics.createMetricId(DOMAIN, "ImportDocumentSize", ITelemetryProvider.Type.COUNTER);
        this.cacheHitMetricId =
                metrics.createMetricId(
                        DOMAIN, "ImportDocumentCacheHit", ITelemetryProvider.Type.COUNTER);
        this.conditionalCacheHitMetricId =
                metrics.createMetricId(
                        DOMAIN,
                        "ImportDocumentCacheHitConditional",
                        ITelemetryProvider.Type.COUNTER);
    }
}
