/*
 * Contract for running work on background threads or on the main thread, either at once or after a
 * delay, and for scheduling retried Boolean jobs that return a RetryToken. It also exposes the
 * thread schedulers and thread-count statistics. Methods ending in OnMain mirror the background
 * ones for the main thread.
 */
package amazon.speech.sim.component;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public interface WorkScheduler {
    void executeJob(Runnable runnable);

    void executeJob(Runnable runnable, long j);

    void executeJobOnMain(Runnable runnable);

    void executeJobOnMain(Runnable runnable, long j);

    IThreadScheduler getBackgroundThreadScheduler();

    int getCurrentThreadCount();

    int getLargestThreadCount();

    IThreadScheduler getUIThreadScheduler();

    /**
     * Returns a RetryToken, the same handle type that RetryPromise.setJob gives out for cancelling
     * retries.
     */
    RetryToken scheduleJob(Callable<Boolean> callable, RetryParameters retryParameters);

    Future<?> scheduleJob(Runnable runnable);

    /**
     * RetryPromise passes its backoff delay in milliseconds as the long argument.
     */
    Future<?> scheduleJob(Runnable runnable, long j);

    <T> Future<T> scheduleJob(Callable<T> callable);

    <T> Future<T> scheduleJob(Callable<T> callable, long j);

    RetryToken scheduleJobOnMain(Callable<Boolean> callable, RetryParameters retryParameters);

    Future<?> scheduleJobOnMain(Runnable runnable);

    Future<?> scheduleJobOnMain(Runnable runnable, long j);

    <T> Future<T> scheduleJobOnMain(Callable<T> callable);

    <T> Future<T> scheduleJobOnMain(Callable<T> callable, long j);
}
