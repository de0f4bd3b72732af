/*
 * Turns request-handler callbacks about DSPM connecting, resource reads and presentation lookups
 * into calls on an AbstractAriaMetrics sink. The constructor registers four counter metric ids up
 * front and tags each with a DomainName dimension taken from namespace. The success and failure
 * callbacks reuse those ids through recordOutcome. The duration callbacks instead register a fresh
 * timer id on every call and record the caller's millisecond value against it.
 */
package com.amazon.aria.packagemanager;

import com.amazon.apl.android.providers.ITelemetryProvider;
import com.amazon.apl.handler.IRequestHandlerMetrics;
import com.amazon.aria.metric.AbstractAriaMetrics;

import java.util.concurrent.TimeUnit;

public final class DspmMetricsReporter implements IRequestHandlerMetrics {

    public final AbstractAriaMetrics metrics;
    public final int dspmConnectMetricId;
    public final int dspmResourceReadMetricId;
    public final int dspmPresentationsMetricId;
    public final int dspmRetryExhaustedMetricId;
    /**
     * Read at each addDomainDimension call. Its initializer runs before the constructor body, so
     * the four counters get "Aria", and a later change reaches only timer ids created afterwards.
     */
    public String namespace = "Aria";

    public DspmMetricsReporter(final AbstractAriaMetrics metrics) {
        this.metrics = metrics;
        dspmConnectMetricId =
                metrics.createMetricId("Aria", "DSPMConnectResponse", ITelemetryProvider.Type.COUNTER);
        addDomainDimension(dspmConnectMetricId);
        dspmResourceReadMetricId =
                metrics.createMetricId("Aria", "DSPMGetResponse", ITelemetryProvider.Type.COUNTER);
        addDomainDimension(dspmResourceReadMetricId);
        dspmPresentationsMetricId =
                metrics.createMetricId(
                        "Aria", "DSPMGetApplicablePresentationsResponse", ITelemetryProvider.Type.COUNTER);
        addDomainDimension(dspmPresentationsMetricId);
        dspmRetryExhaustedMetricId =
                metrics.createMetricId("Aria", "DSPMReconnectionRetryExhausted", ITelemetryProvider.Type.COUNTER);
        addDomainDimension(dspmRetryExhaustedMetricId);
    }

    /**
     * Tags the id with DomainName set to the current namespace; it is called once per id, right
     * after that id is created.
     */
    public final void addDomainDimension(final int metricId) {
        metrics.reportDimension(metricId, "DomainName", namespace);
    }

    /**
     * Success increments the counter and failure goes to the sink's fail call on the same id, so
     * one counter id carries both outcomes.
     */
    public final void recordOutcome(final int metricId, final boolean success) {
        if (success) {
            metrics.incrementCount(metricId);
        } else {
            metrics.fail(metricId);
        }
    }

    @Override
    public void dspmConnectionFailure() {
        recordOutcome(dspmConnectMetricId, false);
    }

    @Override
    public void dspmGetApplicablePresentationsFailure() {
        recordOutcome(dspmPresentationsMetricId, false);
    }

    @Override
    public void dspmReconnectionRetryExhausted() {
        // Only the count is ever reported here, called directly rather than through recordOutcome,
        // so this metric has no failure path.
        if (metrics != null) {
            metrics.incrementCount(dspmRetryExhaustedMetricId);
        }
    }

    @Override
    public void dspmResourceReadFailure() {
        recordOutcome(dspmResourceReadMetricId, false);
    }

    @Override
    public void incrementDSPMConnectionCount() {
        recordOutcome(dspmConnectMetricId, true);
    }

    @Override
    public void incrementDSPMGetApplicablePresentationsCount() {
        recordOutcome(dspmPresentationsMetricId, true);
    }

    @Override
    public void incrementDSPMResourceReadCount() {
        recordOutcome(dspmResourceReadMetricId, true);
    }

    @Override
    public void recordDSPMConnectionMetric(final long value) {
        // Non-positive durations are dropped: a value of 0 or -5 records nothing, while 250
        // records a 250 ms DSPMConnection timer.
        if (value > 0) {
            // A new timer id is created and tagged on every call, rather than once in the
            // constructor like the counters.
            int metricId = metrics.createMetricId("Aria", "DSPMConnection", ITelemetryProvider.Type.TIMER);
            addDomainDimension(metricId);
            // The caller has already measured the duration, so it is passed to startTimer and the
            // timer is stopped at once.
            metrics.startTimer(metricId, TimeUnit.MILLISECONDS, value);
            metrics.stopTimer(metricId);
        }
    }

    @Override
    public void recordDSPMGetApplicablePresentationsMetric(final long value) {
        // Same rule and steps as the connection timer, under the DSPMGetApplicablePresentations
        // name.
        if (value > 0) {
            int metricId =
                    metrics.createMetricId("Aria", "DSPMGetApplicablePresentations", ITelemetryProvider.Type.TIMER);
            addDomainDimension(metricId);
            metrics.startTimer(metricId, TimeUnit.MILLISECONDS, value);
            metrics.stopTimer(metricId);
        }
    }

    @Override
    public void recordDSPMResourceReadMetric(final long value) {
        // Same rule and steps as the connection timer, under the DSPMResourceRead name.
        if (value > 0) {
            int metricId = metrics.createMetricId("Aria", "DSPMResourceRead", ITelemetryProvider.Type.TIMER);
            addDomainDimension(metricId);
            metrics.startTimer(metricId, TimeUnit.MILLISECONDS, value);
            metrics.stopTimer(metricId);
        }
    }
}
