package app.latency;

import android.util.Log;

import java.util.Objects;

import java.util.Set;

/**
 * Runnable whose taskType picks the action. Type 0 clears the session and tells every listener
 * about the discard. Any other value calls reset() on the manager.
 */
public final class LatencyTask implements java.lang.Runnable {

    public final int taskType;
    public final TsbLatencyMetrics manager;


    public LatencyTask(TsbLatencyMetrics manager, int i) {
        this.taskType = i;
        this.manager = manager;
    }

    @Override
    public final void run() {
        switch (taskType) {
            case 0:
                TsbLatencyMetrics metrics = this.manager;
                metrics.session.clear();
                // getListeners returns a copy, so a listener that registers during this loop does
                // not disturb it.
                for (CompositeListener compositeListener : (Set<CompositeListener>) metrics.getListeners()) {
                    Objects.requireNonNull(compositeListener);
                    try {
                        compositeListener.notifyDiscard();
                    } catch (Exception e) {
                        Log.e("TSBLatencyMetrics", "Error in listener callback", e);
                    }
                }
                return;
            default:
                this.manager.reset();
                return;
        }
    }
}
