/*
 * Runnable that flushes every client registered with a MetricsManager, setting each client up
 * lazily before its metrics are recorded.
 */
package metrics;

import java.util.Iterator;

public final class MetricFlushTask implements Runnable {
    public final boolean forceFlush;
    public final MetricsManager manager;

    public MetricFlushTask(MetricsManager manager, boolean forceFlush) {
        this.manager = manager;
        this.forceFlush = forceFlush;
    }

    @Override // java.lang.Runnable
    public final void run() {
        boolean flush;
        Iterator it = this.manager.clients.iterator();
        while (it.hasNext()) {
            MetricsClient metricsClient = (MetricsClient) it.next();
            flush = this.forceFlush;
            // Locks the client so that initialize, which is unsynchronized, cannot race; it must
            // run first because flushMetrics writes through the pipeline that initialize creates.
            synchronized (metricsClient) {
                metricsClient.initialize();
                metricsClient.flushMetrics(flush);
            }
        }
    }
}
