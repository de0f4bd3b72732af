/*
 * Owns the list of MetricsClient instances and a single-thread executor on which flush requests
 * run. Each flush call queues a MetricFlushTask, so flushes run one at a time, in the order
 * requested, and never on the caller's thread.
 */
package metrics;

import android.content.Context;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class MetricsManager {
    public final Context context;
    public final ExecutorService executor;
    public boolean started;
    /**
     * Copy-on-write, so a running flush can iterate while clients are being added.
     */
    public final CopyOnWriteArrayList clients;

    public MetricsManager(Context context) {
        ExecutorService newSingleThreadExecutor = Executors.newSingleThreadExecutor();
        this.started = false;
        if (context == null) {
            throw new IllegalArgumentException("context is marked non-null but is null");
        }
        if (newSingleThreadExecutor == null) {
            throw new IllegalArgumentException("executorService is marked non-null but is null");
        }
        this.context = context;
        this.executor = newSingleThreadExecutor;
        this.clients = new CopyOnWriteArrayList();
    }

    public final void flush(boolean forceFlush) {
        this.executor.execute(new MetricFlushTask(this, forceFlush));
    }
}
