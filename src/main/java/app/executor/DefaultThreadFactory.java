/*
 * Creates named threads for an executor, numbering them from zero in the order they are created.
 */
package app.executor;

import java.util.concurrent.ThreadFactory;

public final class DefaultThreadFactory implements ThreadFactory {
    public final String threadNamePrefix;
    public final DefaultOptions executorConfig;
    public final boolean daemon;
    public int threadCount;

    public DefaultThreadFactory(String threadNamePrefix, DefaultOptions executorConfig, boolean daemon) {
        this.threadNamePrefix = threadNamePrefix;
        this.executorConfig = executorConfig;
        this.daemon = daemon;
    }

    @Override
    public synchronized Thread newThread(Runnable runnable) {
        // Synchronized so two callers never get the same number; with prefix "disk" the first
        // thread's name ends in "disk-thread-0" and the next in "disk-thread-1".
        Thread result = new DefaultThread(this, runnable, "glide-" + this.threadNamePrefix + "-thread-" + this.threadCount);
        ++this.threadCount;
        return result;
    }

}
