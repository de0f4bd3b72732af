/*
 * Runs submitted work in three places: immediate background jobs on a growable thread pool,
 * delayed background jobs on one dedicated looper thread, and UI jobs on the Android main looper.
 * The standard ScheduledExecutorService methods and the WorkScheduler job methods both lead into
 * these same three targets, so callers can mix the two styles. Runnables and Callables that need a
 * result are wrapped in a FutureTask or a WorkSchedulerFuture before being posted, and that
 * wrapper is what the caller gets back. The scheduler is treated as process-long: shutdown,
 * shutdownNow and awaitTermination all throw. The two IThreadScheduler adapters are built once in
 * the constructor and handed out on each request.
 */
package amazon.speech.sim.component;

import amazon.speech.util.Supplier;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class WorkSchedulerImpl
implements
    ScheduledExecutorService,
    WorkScheduler
{

    /**
     * Takes the three execution targets from the caller so tests can supply their own handlers and
     * pool. The supplier is called once, here, and its Handler backs every delayed executeJob call
     * and every schedule call.
     */
    @VisibleForTesting
    public WorkSchedulerImpl(@NonNull final Handler mainThreadHandler,
                      @NonNull final ThreadPoolExecutor workerPool,
                      @NonNull final Supplier<Handler> backgroundThreadProvider)
    {
        mMainThread = mainThreadHandler;
        mExecutor = workerPool;
        mBackgroundThread = backgroundThreadProvider.call();

        // Adapter for UI work: both immediate and delayed jobs go to the main handler through the
        // Runnable scheduleJobOnMain overloads, so each call returns a FutureTask.
        mUIThreadScheduler = new IThreadScheduler() {
            @Override
            public Future<?> execute(Runnable job) {
                return scheduleJobOnMain(job);
            }

            @Override
            public Future<?> schedule(Runnable job, long delayMs) {
                return scheduleJobOnMain(job, delayMs);
            }
        };

        // Unlike the UI adapter, this one splits its targets: execute runs the job on the thread
        // pool, while schedule goes through schedule(Runnable, ...) and runs on the single
        // background looper thread.
        mBackgroundThreadScheduler = new IThreadScheduler() {
            @Override
            public Future<?> execute(Runnable job) {
                return scheduleJob(job);
            }

            @Override
            public Future<?> schedule(Runnable job, long delayMs) {
                return scheduleJob(job, delayMs);
            }
        };
    }

    /**
     * Default wiring: a pool with one core thread and no practical upper bound. Its
     * SynchronousQueue holds no tasks, so each submission that finds no idle thread starts a new
     * one, and extra threads exit after 30 idle seconds.
     */
    public WorkSchedulerImpl() {
        this(
            new Handler(Looper.getMainLooper()),
            new ThreadPoolExecutor(
                MIN_THREADS,
                MAX_THREADS,
                KEEP_ALIVE_TIME_SEC,
                TimeUnit.SECONDS,
                new SynchronousQueue<>()),
            new Supplier<Handler>() {
                @Override
                public Handler call() {
                    HandlerThread backgroundThread =
                        new HandlerThread("CompBackgroundWorker");
                    // The thread must be started before getLooper, which returns null for a thread
                    // that is not alive. The started thread is never quit, in line with this
                    // scheduler never shutting down.
                    backgroundThread.start();
                    return new Handler(backgroundThread.getLooper());
                }
            });
    }

    /**
     * All three shutdown-related calls log at wtf level and throw, so code written against
     * ExecutorService cannot stop the shared scheduler. In the same way, isShutdown and
     * isTerminated always report false.
     */
    @Override
    public boolean awaitTermination(final long timeout,
                                    @NonNull final TimeUnit timeUnit)
    {
        final String message = "Do not shut down work scheduler!";
        Log.wtf(TAG, message);
        throw new RuntimeException(message);
    }

    @Override
    public void execute(@NonNull final Runnable job) {
        mExecutor.execute(job);
    }

    @Override
    public void executeJob(final Runnable job) {
        execute(job);
    }

    @Override
    public void executeJob(final Runnable job, final long delayMs) {
        // Despite sharing a name with the pool-based overload, the delayed variant runs on the
        // background looper thread. Delayed jobs therefore run one at a time in due-time order
        // rather than in parallel.
        mBackgroundThread.postDelayed(job, delayMs);
    }

    @Override
    public void executeJobOnMain(final Runnable job) {
        mMainThread.post(job);
    }

    @Override
    public void executeJobOnMain(final Runnable job, final long delayMs) {
        mMainThread.postDelayed(job, delayMs);
    }

    @Override
    public <T> Future<T> scheduleJob(final Callable<T> job) {
        return submit(job);
    }

    @Override
    public Future<?> scheduleJob(final Runnable job) {
        // Wrapping with a null result means get() returns null on success, and any exception
        // thrown by the job is kept in the future instead of reaching the pool thread.
        final FutureTask<Object> futureJob = new FutureTask<>(job, null);
        execute(futureJob);
        return futureJob;
    }

    @Override
    public <T> Future<T> scheduleJob(final Callable<T> job,
                                     final long delayMs)
    {
        // Delegates to schedule, so the job lands on the background looper thread, not the pool. A
        // delayMs of 250 stays 250 milliseconds after the MILLISECONDS conversion.
        return schedule(job, delayMs, TimeUnit.MILLISECONDS);
    }

    @Override
    public Future<?> scheduleJob(final Runnable job, final long delayMs) {
        return schedule(job, delayMs, TimeUnit.MILLISECONDS);
    }

    @Override
    public <T> Future<T> scheduleJobOnMain(final Callable<T> job) {
        final FutureTask<T> futureTask = new FutureTask<>(job);
        mMainThread.post(futureTask);
        return futureTask;
    }

    @Override
    public Future<?> scheduleJobOnMain(final Runnable job) {
        final FutureTask<Object> futureJob = new FutureTask<>(job, null);
        mMainThread.post(futureJob);

        return futureJob;
    }

    @Override
    public RetryToken scheduleJob(final Callable<Boolean> job,
                                  final RetryParameters retryParameters)
    {
        // A fresh RetryPromise is created for each call and given this scheduler; the returned
        // token comes from its setJob.
        final RetryPromise retryTask = new RetryPromise(this);
        return retryTask.setJob(job, retryParameters);
    }

    @Override
    public <T> Future<T> scheduleJobOnMain(final Callable<T> job,
                                           final long delayMs)
    {
        final FutureTask<T> futureTask = new FutureTask<>(job);
        mMainThread.postDelayed(futureTask, delayMs);

        return futureTask;
    }

    @Override
    public Future<?> scheduleJobOnMain(final Runnable job,
                                       final long delayMs)
    {
        final FutureTask<Object> futureJob = new FutureTask<>(job, null);
        mMainThread.postDelayed(futureJob, delayMs);

        return futureJob;
    }

    @Override
    public RetryToken scheduleJobOnMain(final Callable<Boolean> job,
                                        final RetryParameters retryParameters)
    {
        final RetryPromise retryTask = new RetryPromise(this);
        return retryTask.setJobOnMain(job, retryParameters);
    }

    @Override
    public int getCurrentThreadCount() {
        // getActiveCount is an approximate count of threads currently running tasks, not the pool
        // size, so idle kept-alive threads are not included.
        return mExecutor.getActiveCount();
    }

    @Override
    public int getLargestThreadCount() {
        // Highest number of threads the pool has ever held at once. With the default unbounded
        // maximum, this shows peak concurrency since construction.
        return mExecutor.getLargestPoolSize();
    }

    @Override
    @NonNull
    public <T> List<Future<T>> invokeAll(
            @NonNull final Collection<? extends Callable<T>> tasks
    ) {
        // Bulk invocation is not offered: all four invokeAll and invokeAny overloads throw
        // UnsupportedOperationException.
        throw new UnsupportedOperationException("unsupported API");
    }

    @Override
    @NonNull
    public <T> List<Future<T>> invokeAll(@NonNull Collection<
                                         ? extends Callable<T>> tasks,
                                         long timeout,
                                         @NonNull TimeUnit unit) {
        throw new UnsupportedOperationException("unsupported API");
    }

    @Override
    @NonNull
    public <T> T invokeAny(@NonNull final Collection<
                           ? extends Callable<T>> tasks) {
        throw new UnsupportedOperationException("unsupported API");
    }

    @Override
    public <T> T invokeAny(@NonNull final Collection<
                           ? extends Callable<T>> tasks,
                           long timeout,
                           @NonNull TimeUnit unit) {
        throw new UnsupportedOperationException("unsupported API");
    }

    @Override
    public boolean isShutdown() {
        return false;
    }

    @Override
    public boolean isTerminated() {
        return false;
    }

    @Override
    @NonNull
    public <T> Future<T> submit(@NonNull final Callable<T> job) {
        // The submit overloads go straight to the pool, so they start at once and in parallel; the
        // pool's own future carries the result or exception.
        return mExecutor.submit(job);
    }

    @Override
    @NonNull
    public <T> Future<T> submit(@NonNull final Runnable job, final T ret) {
        return mExecutor.submit(job, ret);
    }

    @Override
    @NonNull
    public Future<?> submit(@NonNull final Runnable job) {
        return mExecutor.submit(job);
    }

    @Override
    public void shutdown() {
        final String message = "Do not shut down work scheduler!";
        Log.wtf(TAG, message);
        throw new RuntimeException(message);
    }

    @Override
    @NonNull
    public List<Runnable> shutdownNow() {
        final String message = "Do not shut down work scheduler!";
        Log.wtf(TAG, message);
        throw new RuntimeException(message);
    }

    @Override
    @NonNull
    public <V> ScheduledFuture<V> schedule(
            @NonNull final Callable<V> job,
            final long interval,
            @NonNull final TimeUnit unit) {
        // The future is given this scheduler, the background handler and the job, and is then
        // posted itself as the Runnable. The job runs when the handler reaches it.
        final WorkSchedulerFuture<V> future =
            new WorkSchedulerFuture<>(this, mBackgroundThread, job);

        // toMillis truncates and saturates. For example, 2 seconds gives 2000, 999 microseconds
        // gives 0 and runs as soon as the looper is free, and a huge count of days clamps to
        // Long.MAX_VALUE.
        mBackgroundThread.postDelayed(future, unit.toMillis(interval));
        return future;
    }

    @Override
    @NonNull
    public ScheduledFuture<?> schedule(
            @NonNull final Runnable job,
            final long interval,
            @NonNull final TimeUnit unit) {
        final WorkSchedulerFuture<?> future =
            new WorkSchedulerFuture<>(this, mBackgroundThread, job);

        mBackgroundThread.postDelayed(future, unit.toMillis(interval));
        return future;
    }

    @Override
    @NonNull
    public ScheduledFuture<?> scheduleAtFixedRate(
            @NonNull final Runnable job,
            final long initialInterval,
            final long interval,
            @NonNull final TimeUnit unit) {
        // Periodic scheduling is not supported: both the fixed-rate and fixed-delay variants
        // throw.
        throw new UnsupportedOperationException("Unsupported");
    }

    @Override
    @NonNull
    public ScheduledFuture<?> scheduleWithFixedDelay(
            @NonNull final Runnable job,
            final long initialInterval,
            final long interval,
            @NonNull final TimeUnit unit) {
        throw new UnsupportedOperationException("Unsupported");
    }

    /**
     * Exposes the same Handler used for delayed jobs, so work posted to it shares that one thread
     * and its queue with schedule and delayed executeJob calls.
     */
    public Handler getBackgroundThread() {
        return mBackgroundThread;
    }

    public Handler getMainThread() {
        return mMainThread;
    }

    @Override
    public IThreadScheduler getUIThreadScheduler() {
        return mUIThreadScheduler;
    }

    @Override
    public IThreadScheduler getBackgroundThreadScheduler() {
        return mBackgroundThreadScheduler;
    }

    private static final String TAG = "WorkSchedulerImpl";

    private static final int KEEP_ALIVE_TIME_SEC = 30;
    /**
     * Effectively unbounded because the SynchronousQueue never buffers. A smaller cap would make
     * execute reject work once every thread is busy.
     */
    private static final int MAX_THREADS = Integer.MAX_VALUE;
    private static final int MIN_THREADS = 1;

    // Runs delayed background jobs.
    private final Handler mBackgroundThread;
    /**
     * Handler on the main looper; every OnMain method and the UI adapter post here.
     */
    private final Handler mMainThread;
    /**
     * Shared by execute, submit and the non-delayed scheduleJob overloads; its counters back the
     * two thread-count getters.
     */
    private final ThreadPoolExecutor mExecutor;

    private final IThreadScheduler mBackgroundThreadScheduler;
    private final IThreadScheduler mUIThreadScheduler;
}
