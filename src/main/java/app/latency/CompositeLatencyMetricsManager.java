/*
 * Fans each LatencyRecorder call out to a list of wrapped recorders. Every per-recorder call runs
 * through runSafely, so an exception from one recorder is logged and the remaining recorders still
 * run. The constructor keeps the non-null recorders in their given order and registers one
 * CompositeListener, on the first recorder only. Listeners added to this manager are kept in a set
 * guarded by lock, and snapshotListeners hands out copies of it; CompositeListener uses those
 * copies to forward events.
 */
package app.latency;

import android.util.Log;

import collection.CompactSet;

import identifier.BaseIdentifier;

import java.util.Objects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public final class CompositeLatencyMetricsManager implements LatencyRecorder {
    /**
     * Empty array used only as a monitor; addListener and snapshotListeners both synchronize on
     * it, so additions and snapshot copies never interleave.
     */
    public final Object[] lock = new Object[0];
    /**
     * Wrapped recorders in constructor order with nulls removed; every fan-out method below walks
     * it from front to back.
     */
    public final ArrayList services = new ArrayList();
    public final CompactSet listeners = new CompactSet();

    /**
     * Expects a list of LatencyRecorder, and a null list throws when the loop iterates it.
     * Example: given [null, A, B], services becomes [A, B] and only A receives the
     * CompositeListener, so listener events reach this manager only through A.
     */
    public CompositeLatencyMetricsManager(List list) {
        for (LatencyRecorder recorder : (List<LatencyRecorder>) list) {
            if (recorder != null) {
                this.services.add(recorder);
            }
        }
        ArrayList services = this.services;
        if (!services.isEmpty()) {
            ((LatencyRecorder) services.get(0)).addListener(new CompositeListener(this));
        }
    }

    /**
     * Catches Exception but not Error. The failure is logged with Log.wtf under the operation
     * label, for example "Composite reset", and control returns so the calling loop moves on to
     * the next recorder.
     */
    public static void runSafely(String operation, Runnable runnable) {
        try {
            runnable.run();
            return;
        } catch (Exception e) {
            Log.wtf("CompositeLatencyMetricsManager", "Error during " + operation + ": ", e);
            return;
        }
    }

    @Override // LatencyRecorder
    public final void addListener(CompositeListener listener) {
        synchronized (lock) {
            listeners.add(listener);
            return;
        }
    }

    @Override // LatencyRecorder
    public final void setEnabled(boolean enabled) {
        ArrayList services = this.services;
        // The count is read once before the loop, and each method below follows the same pattern.
        int size = services.size();

        int i = 0;
        while (i < size) {
            Object item = services.get(i);
            i++;
            LatencyRecorder recorder = (LatencyRecorder) item;
            BooleanTask task = new BooleanTask(recorder, enabled, 0);
            // The label is the recorder's own type followed by " confirm", so a logged failure
            // names which recorder broke.
            runSafely(recorder.getType().concat(" confirm"), task);
        }
    }

    @Override // LatencyRecorder
    public final void recordAttributes(HashMap map) {
        ArrayList services = this.services;
        int size = services.size();

        int i = 0;
        while (i < size) {
            Object item = services.get(i);
            i++;
            LatencyRecorder recorder = (LatencyRecorder) item;
            // LatencyTask2 kind 0 calls recordAttributes on this one recorder; every recorder
            // receives the same map instance.
            LatencyTask2 task = new LatencyTask2(0, recorder, map);
            runSafely(recorder.getType().concat(" metadata attachment"), task);
        }
    }

    @Override // LatencyRecorder
    public final void submitSegment(BaseIdentifier segment) {
        ArrayList services = this.services;
        int size = services.size();

        int i = 0;
        while (i < size) {
            Object item = services.get(i);
            i++;
            LatencyRecorder recorder = (LatencyRecorder) item;
            // LatencyTask2 kind 1 calls submitSegment on this recorder with the unchanged segment.
            LatencyTask2 task = new LatencyTask2(1, recorder, segment);
            runSafely(recorder.getType().concat(" recording"), task);
        }
    }

    public final Set snapshotListeners() {
        Set set;
        synchronized (lock) {
            // The copy is taken under the lock so callers can iterate it outside the lock while
            // addListener runs; an empty set yields the shared immutable empty set.
            set = listeners.isEmpty() ? Collections.EMPTY_SET : new CompactSet(listeners);
        }
        return set;
    }

    @Override // LatencyRecorder
    public final String getType() {
        return "Composite";
    }

    @Override // LatencyRecorder
    public final void reset() {
        ArrayList services = this.services;
        int size = services.size();

        int i = 0;
        while (i < size) {
            Object item = services.get(i);
            i++;
            LatencyRecorder recorder = (LatencyRecorder) item;
            // A null entry would throw here; the constructor already drops nulls.
            Objects.requireNonNull(recorder);
            ActionTask task = new ActionTask(recorder, 0);
            runSafely(recorder.getType().concat(" reset"), task);
        }
    }
}
