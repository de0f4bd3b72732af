/*
 * Runs one of two follow-up actions on a UplLatencyRecorder, chosen by kind. Kind 0 marks the
 * current interaction finished and completes a finish that was deferred; any other kind resets the
 * recorder and then notifies its listeners.
 */
package app.latency;

import android.os.SystemClock;

import identifier.BaseIdentifier;

import java.util.Objects;

import java.util.Set;

public final class ManagerActionTask implements Runnable {
    public final int kind;
    public final UplLatencyRecorder manager;

    public ManagerActionTask(UplLatencyRecorder manager, int kind) {
        this.kind = kind;
        this.manager = manager;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                UplLatencyRecorder uplRecorder = manager;
                MetricsState state = uplRecorder.state;
                // The flag is set before the deferred finish is replayed, so it is already true
                // while finishSegment runs; with nothing pending, only the flag changes.
                state.finished = true;
                BaseIdentifier pending = state.pendingFinish;
                if (pending != null) {
                    uplRecorder.finishSegment(pending);
                }
                return;
            }
            default: {
                UplLatencyRecorder uplRecorder = manager;
                uplRecorder.getClass();
                SystemClock.elapsedRealtime();
                long startUpTime = uplRecorder.state.startUpTime;
                // The reset happens before any listener is told. Each listener then receives
                // ActionTask kind 1, the same per-listener task that
                // CompositeListener.notifyDiscard runs, and one failing listener does not stop the
                // rest.
                uplRecorder.reset();
                for (CompositeListener listener : (Set<CompositeListener>) uplRecorder.getListeners()) {
                    Objects.requireNonNull(listener);
                    UplLatencyRecorder.runSafely(new ActionTask(listener, 1));
                }
                return;
            }
        }
    }
}
