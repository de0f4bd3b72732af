/*
 * Records user-perceived latency as a chain of timestamped segments. submitSegment,
 * recordAttributes and setEnabled hand tasks to executor rather than touching state directly.
 * recordSegment adds elapsed times into the shared MetricsState and queues one PendingSegment per
 * segment. finishSegment records the final latency point, forwards every pending segment through
 * callback, and then calls reset to replace the state. Errors from queued segment tasks go to
 * LatencyErrorHandler, which also resets; listener notification runs under runSafely, so one
 * failing listener can't stop the rest.
 */
package app.latency;

import amazon.speech.simclient.metrics.upl.client.UplMetricsRecorder;
import amazon.speech.simclient.metrics.upl.client.UplTimePoint;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import collection.CompactSet;

import app.config.ConfigTask;

import app.sequential.SequentialConfiguration;
import app.sequential.SequentialConfigurationBuilder;
import app.sequential.SequentialExecutor2;
import app.sequential.SequentialExecutorBuilder;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import identifier.BaseIdentifier;
import identifier.Identifier;
import identifier.IntentCarrier;
import identifier.PrimaryIdentifierType;
import identifier.SecondaryIdentifierType;

public final class UplLatencyRecorder implements LatencyRecorder {
    public final CallbackHub logger;
    public final String deviceMetricGroup;
    public final String deviceMetricSchema;
    public final boolean enabled;
    public final Context context;
    public final boolean flag;
    public final SequentialExecutor2 executor;
    public final HashMap cache;
    public final String namespace;
    public final SegmentLatencyListener callback;
    public final String shadowPrefix;
    public MetricsState state;
    /**
     * A zero-length array used only as the monitor that guards listeners.
     */
    public final Object[] lock;
    public final CompactSet listeners;
    public Boolean initialised;

    public UplLatencyRecorder(Context context,
            ExecutorService executorService,
            CallbackHub callbackHub) {
        if (context == null) {
            throw new NullPointerException("context is marked non-null but is null");
        }
        this.lock = new Object[0];
        this.listeners = new CompactSet();
        this.state = new MetricsState(0);
        this.initialised = false;
        this.context = context.getApplicationContext();
        new SequentialExecutorBuilder().executor = executorService;
        this.executor = new SequentialExecutor2(executorService);
        // Kind 1 makes callback forward each pending segment to the given CallbackHub inside
        // runSafely.
        this.callback = new DelegatingCallback(callbackHub, 1);
        this.shadowPrefix = "UPLShadow_";
        this.namespace = "Aria";
        this.enabled = true;
        this.flag = true;
        // Kind 0 selects the error-level log branch for out-of-order timestamps in recordSegment.
        this.logger = new CallbackHub(0);
        // Group and schema identifiers passed with every recordDeviceProcessingSegment call.
        this.deviceMetricGroup = "8iwubsvf";
        this.deviceMetricSchema = "a1gq/2/02330460";
        this.cache = new HashMap();
    }

    /**
     * Catches every Throwable, including errors, logs it and rethrows nothing, so the caller
     * carries on.
     */
    public static void runSafely(Runnable runnable) {
        try {
            runnable.run();
        } catch (Throwable error) {
            Log.wtf("LatencyMetricsManager - UPLRecorder", "Input service threw an exception, ignoring", error);
        }
    }

    @Override
    public final void addListener(CompositeListener compositeListener) {
        synchronized (this.lock) {
            this.listeners.add(compositeListener);
        }
    }

    @Override
    public final void setEnabled(boolean enabled) {
        // Checks the final field, not the argument; the argument only chooses between task 0 and
        // task 1, and both are queued on executor.
        if (!this.enabled) {
            return;
        }
        SequentialExecutor2 seqExecutor = this.executor;
        if (enabled) {
            seqExecutor.execute(new ManagerActionTask(this, 0));
        } else {
            seqExecutor.execute(new ManagerActionTask(this, 1));
        }
    }

    @Override
    public final void recordAttributes(HashMap attributes) {
        LatencyTask2 task = new LatencyTask2(4, this, attributes);
        this.executor.execute(task);
    }

    @Override
    public final void submitSegment(BaseIdentifier baseIdentifier) {
        // Each submission gets a new handler whose kind 0 callback targets this recorder, so a
        // failure in the queued task resets this recorder's state.
        LatencyErrorHandler errHandler = new LatencyErrorHandler(new DelegatingCallback(this, 0));
        SequentialConfiguration defaultConfig = SequentialConfiguration.DEFAULT;

        SequentialConfigurationBuilder builder = new SequentialConfigurationBuilder();
        builder.errorHandler = errHandler;
        builder.useDefaultErrorHandler = true;

        SequentialConfiguration config = builder.build();
        LatencyTask2 task = new LatencyTask2(3, this, baseIdentifier);
        // Uses enqueue with the custom configuration, while recordAttributes and setEnabled use
        // execute.
        this.executor.enqueue(task, config);
    }

    public final void finishSegment(BaseIdentifier baseIdentifier) {
        if (baseIdentifier == null) {
            throw new NullPointerException("finishSegment is marked non-null but is null");
        }
        // While enabled, the finish is held back until the state is marked finished.
        if (!this.enabled || this.state.finished) {
            // The user-perceived point is start-up time plus the accumulated elapsedOffset; for
            // example, startUpTime 1000 and offset 250 give 1250 ms of uptime.
            MetricsState state = this.state;
            UplTimePoint timePoint = UplTimePoint.withUpTimeMS(state.startUpTime + state.elapsedOffset);
            this.state.recorder.recordUserPerceivedLatency(UplMetricsRecorder.UplType.Visual, timePoint);
            // Pending segments are forwarded in the order they were added, before reset discards
            // them.
            Iterator<PendingSegment> pendingIterator = this.state.pendingSegments.iterator();
            while (pendingIterator.hasNext()) {
                PendingSegment pending = pendingIterator.next();
                this.callback.recordLatency(pending.segment, pending.name, pending.timestamp, pending.duration);
            }
            reset();
            return;
        }
        // Kept so the finish can complete later; it replaces any earlier pending finish.
        this.state.pendingFinish = baseIdentifier;
    }

    public final Set getListeners() {
        Set snapshot;
        synchronized (this.lock) {
            // Read under the lock. An empty set returns the shared empty set; otherwise a new
            // CompactSet is built from listeners for iteration outside the lock.
            if (this.listeners.isEmpty()) {
                snapshot = Collections.EMPTY_SET;
            } else {
                snapshot = new CompactSet(this.listeners);
            }
        }
        return snapshot;
    }

    public final void recordSegment(BaseIdentifier baseIdentifier) {
        Identifier target;
        if (baseIdentifier == null) {
            throw new NullPointerException("segment is marked non-null but is null");
        }
        Identifier previous = this.state.lastSegment;
        target = baseIdentifier;
        // The first segment after a reset has no predecessor, so nothing is added to the totals.
        if (previous != null) {
            long previousTime = previous.getTimestamp();
            long currentTime = baseIdentifier.timestamp;
            // Example: a previous segment at 500 and a current one at 480 is logged, the segment
            // is replaced by a copy stamped 500, and elapsed becomes 0.
            if (currentTime < previousTime) {
                // The constructor gives logger kind 0, which selects the error-level branch.
                switch (this.logger.kind) {
                    case 0:
                        Log.wtf("LatencyMetricsManager - UPLRecorder",
                                "Timestamp for segment " + baseIdentifier + " is less than the timestamp for the previous segment " + previous);
                        break;
                    default:
                        Log.w("MetricsModule",
                                "Timestamp for segment " + baseIdentifier + " is less than the timestamp for the previous segment " + previous);
                        break;
                }

                // Out-of-order segment: substitute one pinned to the previous timestamp.
                SubstituteSegmentBuilder builder = new SubstituteSegmentBuilder();
                builder.original = baseIdentifier;
                builder.timestamp = previousTime;
                BaseIdentifier base = builder.original;
                // The substitute's class follows the identifier's runtime type, with ConfigTask as
                // the fallback.
                if (base instanceof PrimaryIdentifierType) {
                    target = new PrimarySegmentImpl((PrimaryIdentifierType) base, builder.timestamp.longValue());
                } else if (base instanceof IntentCarrier) {
                    target = new IntentSegmentImpl((IntentCarrier) base, builder.timestamp.longValue());
                } else if (base instanceof SecondaryIdentifierType) {
                    target = new SecondarySegmentImpl((SecondaryIdentifierType) base, builder.timestamp.longValue());
                } else {
                    target = new ConfigTask(base, builder.timestamp.longValue());
                }
                currentTime = previousTime;
            }
            // The previous segment's flags decide where elapsed goes. For example, previous at 500
            // and current at 700 adds 200 to elapsedOffset when flag 2 holds, and 200 to
            // totalLatency when flag 3 holds.
            long elapsed = currentTime - previousTime;
            if (previous.isContributing(2)) {
                this.state.elapsedOffset += elapsed;
            }
            if (previous.isContributing(3)) {
                this.state.totalLatency += elapsed;
            }
        }
        MetricsState st = this.state;
        // Uses the offset just updated, so the point includes this segment's elapsed time when it
        // counted. The recorder receives the original identifier, not the substitute.
        UplTimePoint threshold = UplTimePoint.withUpTimeMS(st.startUpTime + st.elapsedOffset);
        this.state.recorder.recordDeviceProcessingSegment(baseIdentifier.identifier, UplMetricsRecorder.UplType.Visual, this.deviceMetricGroup, this.deviceMetricSchema, threshold);
        String segmentId = target.getIdentifier();
        Identifier last = this.state.lastSegment;
        StringBuilder id = new StringBuilder();
        id.append(this.state.prefix);
        id.append(segmentId);
        // The name is the prefix plus the segment id. The stored timestamp is the running
        // totalLatency, not the segment's own time.
        PendingSegment pending = new PendingSegment(target, id.toString(), this.state.totalLatency);
        this.state.pendingSegments.add(pending);
        // Fills in the previous pending segment's duration as the gap between the two timestamps,
        // for example 700 minus 500 gives 200. The newest segment keeps 0 until another one
        // arrives.
        if (last != null && this.state.lastPending != null) {
            this.state.lastPending.duration = target.getTimestamp() - last.getTimestamp();
        }
        // These values are read but not used.
        target.getIdentifier();
        System.currentTimeMillis();
        SystemClock.elapsedRealtime();
        target.getTimestamp();
        target.getIdentifier();
        this.state.lastPending = pending;
        Set listeners = getListeners();
        // Each listener is notified inside runSafely, so one that throws doesn't stop the others.
        for (Object obj : listeners) {
            runSafely(new LatencyTask2(5, (CompositeListener) obj, baseIdentifier));
        }
        // Keeps the substitute when one was made, so the next comparison uses the pinned
        // timestamp.
        this.state.lastSegment = target;
    }

    @Override
    public final String getType() {
        return "UPL";
    }

    @Override
    public final void reset() {
        // Replacing the whole MetricsState clears the last segment, the offsets and the pending
        // segments together.
        this.cache.clear();
        this.state = new MetricsState(0);
    }
}
