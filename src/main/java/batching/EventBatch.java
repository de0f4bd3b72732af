/*
 * Buffers metric records for one key and priority, then serializes the whole buffer with the
 * metric codec and passes the bytes to the writer. A flush happens when the next record would
 * exceed a count or byte limit, or when the flush interval has passed. add, flush and
 * flushIfExpired are synchronized on the batch, so a timed flush cannot interleave with an add.
 */
package batching;

import app.ion.IonException;

import logging.Logger;

import metrics.codec.MetricCodec;

import records.MetricRecord;

import runtime.TelemetryContext;

import java.io.IOException;
import java.util.LinkedList;

public final class EventBatch extends Broadcaster {
    public static final Logger LOG = new Logger(EventBatch.class.getSimpleName());
    /**
     * Static, and every constructor reassigns it, so all batches share the codec taken from the
     * most recently built batch.
     */
    public static MetricCodec serializer;
    public final LinkedList pending = new LinkedList();
    public final TelemetryContext source;
    public final BatchWriter writer;
    public long pendingBytes = 0L;
    public final String key;
    public final int priority;

    public EventBatch(final TelemetryContext source, final BatchWriter writer, final String key, final int priority) {
        super(source, Integer.toString(priority));
        this.source = source;
        this.key = key;
        this.writer = writer;
        this.priority = priority;
        serializer = source.getCodecs().getMetricCodec();
        schedule();
    }

    @Override
    public synchronized void flushIfExpired() {
        if (System.currentTimeMillis() - lastFlushed.get() >= settings.getBatchLimits().flushIntervalMillis) {
            flush();
        }
    }

    public synchronized void add(final MetricRecord metrics) {
        // Flushes before adding when the new record would overflow. With maxEventCount 100 and 100
        // pending, the buffer is flushed and the record starts a new one. A single record larger
        // than maxBatchBytes is still added to the empty buffer.
        if (pending.size() + 1 > source.getBatchLimits().maxEventCount || pendingBytes + metrics.byteSize > source.getBatchLimits().maxBatchBytes) {
            flush();
        }
        pending.add(metrics);
        pendingBytes += metrics.byteSize;
        LOG.debug();
    }

    public synchronized void flush() {
        // An empty buffer writes nothing and leaves lastFlushed unchanged.
        if (pending.size() > 0) {
            LOG.trace("enqueueBatchForTransmission");
            try {
                byte[] metricPayload = serializer.serialize(pending);
                writer.write(key, priority, metricPayload);
            } catch (final IOException | IonException e) {
                LOG.error("Running batch failed to add to disk. " + e.getMessage());
            } catch (final Exception e) {
                LOG.error("Unexpected error while adding batch to disk. " + e.getMessage());
            }
            // The buffer is cleared and the timer reset even when writing failed, so that batch's
            // records are discarded rather than retried.
            pending.clear();
            pendingBytes = 0L;
            lastFlushed.set(System.currentTimeMillis());
        }
    }
}
