/*
 * Declares the metric hooks for three DSPM operations (getting applicable presentations, reading a
 * resource and connecting), each with a duration, a count and a failure, plus one for exhausted
 * reconnection retries.
 */
package com.amazon.apl.handler;

public interface IRequestHandlerMetrics {
    public void recordDSPMGetApplicablePresentationsMetric(final long duration);
    public void incrementDSPMGetApplicablePresentationsCount();
    public void dspmGetApplicablePresentationsFailure();

    public void recordDSPMResourceReadMetric(final long duration);
    public void incrementDSPMResourceReadCount();
    public void dspmResourceReadFailure();

    public void recordDSPMConnectionMetric(final long duration);
    public void incrementDSPMConnectionCount();
    
    public void dspmConnectionFailure();
    public void dspmReconnectionRetryExhausted();
}
