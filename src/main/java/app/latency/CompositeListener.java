/*
 * Forwards events from a wrapped recorder to the listeners registered on its
 * CompositeLatencyMetricsManager. Each method iterates a fresh snapshot from snapshotListeners and
 * runs each per-listener call through runSafely, so one failing listener does not stop the rest.
 */
package app.latency;

import identifier.Identifier;

import java.util.Objects;

import java.util.Set;

public final class CompositeListener {
    public final CompositeLatencyMetricsManager manager;

    public CompositeListener(CompositeLatencyMetricsManager manager) {
        this.manager = manager;
    }

    public final void notifyDiscard() {
        for (CompositeListener listener : (Set<CompositeListener>) manager.snapshotListeners()) {
            Objects.requireNonNull(listener);
            CompositeLatencyMetricsManager.runSafely("Composite listener discard notification", new ActionTask(listener, 1));
        }
    }

    public final void notifyListeners(Identifier identifier) {
        for (CompositeListener listener : (Set<CompositeListener>) manager.snapshotListeners()) {
            // LatencyTask2 kind 2 calls notifyListeners on each registered listener, passing the
            // same identifier.
            CompositeLatencyMetricsManager.runSafely("Composite listener notification", new LatencyTask2(2, listener, identifier));
        }
    }
}
