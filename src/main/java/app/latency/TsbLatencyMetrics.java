package app.latency;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.J_2;

import app.sequential.ReportingErrorHandler;
import app.sequential.SequentialConfiguration;
import app.sequential.SequentialConfigurationBuilder;
import app.sequential.SequentialExecutor2;
import app.sequential.SequentialExecutorBuilder;

import com.amazon.timesequencebuilder.api.UPLCorrelator;

import identifier.BaseIdentifier;
import identifier.Identifier;
import identifier.IntentCarrier;
import identifier.PrimaryIdentifierType;
import identifier.SecondaryIdentifierType;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;

/**
 * The lock guards only the listener set. Session state is read and written by tasks posted to the
 * executor and has no lock of its own.
 */
public final class TsbLatencyMetrics implements LatencyRecorder {

    public final Object[] lock = new Object[0];
    public final HashSet listeners = new HashSet();
    public final TsbSession session = new TsbSession();
    public final SequentialExecutor2 executor;
    public final boolean enabled;
    public final TsbClient entryWriter;
    public final EmptyHolder converter;

    @Override
    public final void addListener(CompositeListener compositeListener) {
        synchronized (lock) {
            this.listeners.add(compositeListener);
        }
    }

    @Override
    public final void setEnabled(boolean confirmed) {
        // Confirmation is tracked only when enabled. When disabled, finishSegment records at once
        // without waiting for a confirmation.
        if (this.enabled) {
            BooleanTask task = new BooleanTask(this, confirmed, 1);
            this.executor.execute(task);
        }
    }

    @Override
    public final void recordAttributes(HashMap map) {
        LatencyTask2 task = new LatencyTask2(7, this, map);
        this.executor.execute(task);
    }

    @Override
    public final void submitSegment(BaseIdentifier identifier) {
        SequentialConfiguration defaultConfiguration = SequentialConfiguration.DEFAULT;
        SequentialConfigurationBuilder sequentialConfigurationBuilder = new SequentialConfigurationBuilder();
        // If the segment task fails, the error handler runs LatencyTask type 1. That calls
        // reset(), which queues the session clear and listener discard.
        LatencyTask resetTask = new LatencyTask(this, 1);
        ReportingErrorHandler errorHandler = error -> resetTask.run();
        sequentialConfigurationBuilder.errorHandler = errorHandler;
        sequentialConfigurationBuilder.useDefaultErrorHandler = true;
        SequentialConfiguration sequentialConfiguration = sequentialConfigurationBuilder.build();
        LatencyTask2 task = new LatencyTask2(8, this, identifier);
        this.executor.enqueue(task, sequentialConfiguration);
    }

    /**
     * Returns a snapshot, so callers iterate without holding the lock. An empty set yields the
     * shared immutable empty set.
     */
    public final Set getListeners() {
        Set set;
        synchronized (lock) {
            if (this.listeners.isEmpty()) {
                set = Collections.EMPTY_SET;
            } else {
                set = new HashSet(this.listeners);
            }
        }
        return set;
    }

    /**
     * If the session is uninitialized, the finish is dropped with a warning. If disabled or
     * already confirmed, it is recorded and the session is cleared. Otherwise it is parked until
     * BooleanTask type 1 confirms, and a later finish replaces an earlier parked one.
     */
    public final void finishSegment(SecondaryIdentifierType identifier) {
        identifier.getIdentifier();
        TsbSession session = this.session;
        if (!session.initialized) {
            Log.w("TSBLatencyMetrics", "Session not initialized, cannot process finish segment");
        } else if (!this.enabled || session.confirmed) {
            recordSegment(identifier);
            session.clear();
        } else {
            session.pendingFinish = identifier;
        }
    }

    /**
     * The interaction id comes from the action, or else from the intent's "event_id" extra. If
     * both are null, the session is left untouched. The metadata map is kept across interactions,
     * since only clear() empties it.
     */
    public final void startInteraction(IntentCarrier intentCarrier) {
        intentCarrier.getIdentifier();
        String interactionId = (intentCarrier.getAction() != null) ? intentCarrier.getAction() : intentCarrier.getIntent().getStringExtra("event_id");
        if (interactionId == null) {
            Log.w("TSBLatencyMetrics", "Interaction ID is null, cannot process intent segment");
            return;
        }
        long startTimestamp = intentCarrier.getTimestamp();
        int renderType = intentCarrier.getRenderType();
        TsbSession session = this.session;
        session.interactionId = interactionId;
        session.startTimestamp = startTimestamp;
        session.initialized = true;
        session.confirmed = false;
        session.pendingFinish = null;
        session.launchSource = renderType;
        UPLCorrelator correlator = J_2.a(1, renderType) ? UPLCorrelator.DEVICE_LOCAL_ID : UPLCorrelator.EVENT_ID;
        session.correlator = correlator;
        // The interaction id doubles as the correlation id.
        session.correlationId = interactionId;
        // A buffered application start can only be written now, because recordSegment drops
        // segments while the session is uninitialized. It goes before the intent segment so
        // entries keep their order.
        PrimaryIdentifierType identifier = session.applicationStart;
        if (identifier != null) {
            recordSegment(identifier);
            session.applicationStart = null;
        }
        // InteractionStart is written only when the id came from the action, and it is stamped
        // with the source time.
        if (intentCarrier.getAction() != null) {
            writeEntry(intentCarrier.getSourceTime(), "InteractionStart");
        }
        recordSegment(intentCarrier);
    }

    @Override
    public final String getType() {
        return "TSB";
    }

    public final void recordSegment(Identifier segment) {
        if (!this.session.initialized) {
            Log.w("TSBLatencyMetrics", "Session not initialized, cannot record segment: " + segment.getIdentifier());
            return;
        }
        this.converter.getClass();
        if (segment != null) {
            segment.getIdentifier();
            // Blank identifiers and timestamps of zero or less are not written.
            if (!TextUtils.isEmpty(segment.getIdentifier().trim()) && segment.getTimestamp() > 0) {
                String name = segment.getIdentifier();
                // Renderer segment names are reported under their TSB entry names
                if ("OnIntentReceived".equals(name)) {
                    name = "RenderStart";
                } else if ("OnRenderDocument".equals(name)) {
                    name = "RenderComplete";
                }
                writeEntry(segment.getTimestamp(), name);
                // Listeners are notified even if writeEntry could not build a record.
                for (CompositeListener compositeListener : (Set<CompositeListener>) getListeners()) {
                    try {
                        compositeListener.notifyListeners(segment);
                    } catch (Exception e) {
                        Log.e("TSBLatencyMetrics", "Error in listener callback", e);
                    }
                }
                return;
            }
        }
        Log.w("TSBLatencyMetrics", "Cannot convert segment to TSB entry: " + segment.getIdentifier());
    }

    /**
     * Session fields are read at call time, so an entry carries whatever interaction is current
     * when it is written.
     */
    public final void writeEntry(long elapsedTimestamp, String name) {
        TsbSession session = this.session;
        String interactionId = session.interactionId;
        HashMap metadata = session.metadata;
        int launchSource = session.launchSource;
        UPLCorrelator correlator = session.correlator;
        String correlationId = session.correlationId;
        this.converter.getClass();
        TimeSequenceRecord record = null;
        try {
            TimeSequenceRecordBuilder timeSequenceRecordBuilder = new TimeSequenceRecordBuilder();
            timeSequenceRecordBuilder.name = name;
            timeSequenceRecordBuilder.segmentId = interactionId;
            timeSequenceRecordBuilder.actor = "Aria";
            timeSequenceRecordBuilder.flags = launchSource;
            timeSequenceRecordBuilder.correlator = correlator;
            timeSequenceRecordBuilder.tag = correlationId;
            // Converts the elapsed-realtime timestamp to wall-clock time
            timeSequenceRecordBuilder.timestamp = System.currentTimeMillis() - (SystemClock.elapsedRealtime() - elapsedTimestamp);
            if (metadata != null && !metadata.isEmpty()) {
                timeSequenceRecordBuilder.metadata.putAll(metadata);
            }
            record = timeSequenceRecordBuilder.build();
        } catch (java.lang.Exception e) {
            Log.w("SegmentToTSBConverter", "Failed to convert segment: " + name, e);
        }
        if (record != null) {
            TsbClient client = this.entryWriter;
            client.getClass();
            // The record is handed to the client's own executor rather than written on this
            // thread.
            LatencyTask2 task = new LatencyTask2(6, client, record);
            client.executor.execute(task);
            return;
        }
        Log.w("TSBLatencyMetrics", "Failed to convert segment to TSB entry");
    }

    @Override
    public final void reset() {
        LatencyTask task = new LatencyTask(this, 0);
        this.executor.execute(task);
    }

    public TsbLatencyMetrics(Context context, ExecutorService executorService) {
        context.getApplicationContext();
        SequentialExecutorBuilder sequentialExecutorBuilder = new SequentialExecutorBuilder();
        sequentialExecutorBuilder.executor = executorService;
        this.executor = new SequentialExecutor2(executorService);
        // Always true for instances built here.
        this.enabled = true;
        TsbClientBuilder clientBuilder = new TsbClientBuilder();
        clientBuilder.context = context;
        clientBuilder.programName = "Aria";
        clientBuilder.executorService = executorService;
        this.entryWriter = new TsbClient(context, executorService);
        this.converter = new EmptyHolder();
    }

}
