/*
 * Groups metric records into batches keyed by storage priority plus record group, creating an
 * EventBatch on first use of a key and handing each record to it. The map is touched only inside
 * the synchronized enqueue, so each key gets one batch.
 */
package batching;

import events.TelemetryEvent;

import logging.Logger;

import app.telemetry.DataPolicyKey;

import policy.DataPolicy;

import records.MetricRecord;

import runtime.TelemetryContext;

import java.util.HashMap;

public final class BatchManager {
    public static final Logger LOG = new Logger(BatchManager.class.getSimpleName());
    /**
     * Maps "priority_group" strings to their EventBatch. Entries are never removed here.
     */
    public final HashMap batches = new HashMap();
    public final BatchWriter writer;
    public final TelemetryContext source;

    public BatchManager(final TelemetryContext source, final BatchWriter writer) {
        this.source = source;
        this.writer = writer;
    }

    public synchronized void enqueue(final MetricRecord record) {
        // The payload must be a TelemetryEvent; any other payload type throws ClassCastException
        // before a batch is chosen.
        final int priority = new DataPolicy(((TelemetryEvent) record.payload).getPolicyAttributes()).values
                .getInt(DataPolicyKey.STORAGE_PRIORITY);
        // For example, priority 3 with group "net" gives "3_net", and the same group at priority 5
        // gets a separate batch.
        final String key = priority + "_" + record.group;
        EventBatch eventBatch = (EventBatch) batches.get(key);
        LOG.debug();
        batches.size();
        LOG.debug();
        if (eventBatch == null) {
            eventBatch = new EventBatch(source, writer, record.group, priority);
            batches.put(key, eventBatch);
        }
        eventBatch.add(record);
    }
}
