/*
 * Adds callback reporting to MetricsReporter by sending events through a separately held recorder.
 */
package app.metrics;

import app.config.DirectiveAcknowledger;
import app.recorder.Recorder;
import app.recorder.RecorderHolder;
import app.reporting.CallbackReporter;
import metrics2.MetricRecorder;
import runtime.DomainMetrics;

/**
 * A {@link MetricsReporter} that can also record an event with a result callback.
 */
public final class LoggingMetricsReporter extends MetricsReporter implements CallbackReporter {

    public RecorderHolder recorderHolder;

    @Override
    public final void recordEventWithCallback(final DirectiveAcknowledger event, final MetricRecorder ariaClientCallback) {
        // The caller's callback is wrapped in a result handler; the event payload must be a
        // QueuedExecutor and the holder's recorder a Recorder, or the casts throw.
        DomainMetrics resultHandler = new DomainMetrics(6);
        resultHandler.callback = ariaClientCallback;
        ((Recorder) recorderHolder.recorder).recordMetric(
                ((QueuedExecutor) event.payload).event,
                resultHandler);
    }
}
