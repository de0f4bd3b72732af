/*
 * Logs an executor error, at error level for an invalid time source and as a failure otherwise. It
 * then resets the recorder held as the callback's target, so later segments start from fresh
 * state.
 */
package app.latency;

import amazon.speech.simclient.common.TimePoint;

import android.util.Log;

import app.sequential.ReportingErrorHandler;

public final class LatencyErrorHandler implements ReportingErrorHandler {
    public final DelegatingCallback callback;

    public LatencyErrorHandler(DelegatingCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void handleError(Throwable error) {
        if (error instanceof TimePoint.InvalidTimeSource) {
            Log.e("LatencyMetricsManager - UPLRecorder", "Input time point is invalid", error);
        } else {
            Log.wtf("SequentialExecutor", "An error has occurred within this SequentialExecutor", error);
        }
        ((UplLatencyRecorder) this.callback.target).reset();
    }
}
