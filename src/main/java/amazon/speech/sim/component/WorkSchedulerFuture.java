/*
 * Future for a job whose start is deferred by posting this Runnable to an Android Handler. When
 * the Handler runs it, run() submits the stored Runnable or Callable to
 * WorkSchedulerImpl.scheduleJob and keeps the returned Future, and cancel, get, isDone and
 * isCancelled then delegate to it. Before that point, get() blocks on a latch that run() or
 * cancel() releases. Clearing mTimerThread marks a cancellation that happened before dispatch.
 * Delayed ordering is not supported: compareTo throws and getDelay reports Long.MAX_VALUE.
 */
package amazon.speech.sim.component;

import amazon.speech.util.SystemClockWrapper;

import android.os.Handler;

import androidx.annotation.NonNull;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class WorkSchedulerFuture implements ScheduledFuture, Runnable {
    private final Callable mCallable;
    private Future mJobFuture;
    private CountDownLatch mLatch;
    private final WorkSchedulerImpl mScheduler;
    private Handler mTimerThread;
    private final Runnable mJob;
    private final SystemClockWrapper mTimeWrapper;

    public WorkSchedulerFuture(WorkSchedulerImpl scheduler, Handler timerThread, Runnable job) {
        this(scheduler, timerThread, null, job, new SystemClockWrapper());
    }

    /**
     * The latch is created lazily under the lock, and if run() has already set mJobFuture it is
     * released at once so await() cannot block forever.
     */
    private synchronized void createLatchIfNeeded() {
        if (this.mLatch == null) {
            this.mLatch = new CountDownLatch(1);
            if (this.mJobFuture != null) {
                this.mLatch.countDown();
            }
        }
    }

    /**
     * Called only from synchronized methods, so the latch read here cannot race with its creation.
     */
    private void unblockGet() {
        if (this.mLatch != null) {
            this.mLatch.countDown();
        }
    }

    /**
     * When cancel() released the latch, mJobFuture is still null, so get() reports the cancelled
     * pending job as an InterruptedException.
     */
    private synchronized void verifyJobFuture() throws InterruptedException {
        if (this.mJobFuture == null) {
            throw new InterruptedException();
        }
    }

    @Override // java.util.concurrent.Future
    public synchronized boolean cancel(boolean mayInterruptIfRunning) {
        // Both references null means the job was already cancelled before dispatch, so a second
        // cancel also succeeds.
        if (this.mTimerThread == null && this.mJobFuture == null) {
            return true;
        }
        if (this.mJobFuture != null) {
            return this.mJobFuture.cancel(mayInterruptIfRunning);
        }
        // Removes this runnable's pending post that carries this object as its token, then clears
        // mTimerThread so a run that fires anyway returns early.
        this.mTimerThread.removeCallbacks(this, this);
        this.mTimerThread = null;
        unblockGet();
        return true;
    }

    @Override // java.lang.Comparable
    public int compareTo(@NonNull Object otherDelayed) {
        throw new UnsupportedOperationException("not supported");
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }

    @Override // java.util.concurrent.Future
    public Object get() throws InterruptedException, ExecutionException {
        // Once the job has been dispatched, waiting goes straight to the real future without the
        // latch.
        if (this.mJobFuture != null) {
            return this.mJobFuture.get();
        }
        createLatchIfNeeded();
        this.mLatch.await();
        verifyJobFuture();
        return this.mJobFuture.get();
    }

    @Override // java.util.concurrent.Delayed
    public long getDelay(@NonNull TimeUnit unit) {
        return Long.MAX_VALUE;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override // java.util.concurrent.Future
    public synchronized boolean isCancelled() {
        // Before dispatch, the job counts as both cancelled and done exactly when mTimerThread has
        // been cleared.
        return this.mJobFuture != null ? this.mJobFuture.isCancelled() : this.mTimerThread == null;
    }

    @Override // java.util.concurrent.Future
    public synchronized boolean isDone() {
        return this.mJobFuture != null ? this.mJobFuture.isDone() : this.mTimerThread == null;
    }

    @Override // java.lang.Runnable
    public synchronized void run() {
        // A cleared Handler means cancel() won the race, so nothing is submitted.
        if (this.mTimerThread == null) {
            return;
        }
        // The public constructors each set only one of mJob or mCallable, and the Runnable is
        // preferred when present.
        this.mJobFuture = this.mJob != null ? this.mScheduler.scheduleJob(this.mJob) : this.mScheduler.scheduleJob(this.mCallable);
        unblockGet();
    }

    public WorkSchedulerFuture(WorkSchedulerImpl scheduler, Handler timerThread, Callable callable) {
        this(scheduler, timerThread, callable, null, new SystemClockWrapper());
    }

    /**
     * Accepts an injected clock so the timed get() can be driven by a controlled time source.
     */
    public WorkSchedulerFuture(WorkSchedulerImpl scheduler, Handler timerThread, Callable callable, Runnable job, SystemClockWrapper timeWrapper) {
        this.mScheduler = scheduler;
        this.mTimerThread = timerThread;
        this.mCallable = callable;
        this.mJob = job;
        this.mTimeWrapper = timeWrapper;
    }

    @Override // java.util.concurrent.Future
    public Object get(long timeout, @NonNull TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        if (this.mJobFuture != null) {
            return this.mJobFuture.get(timeout, unit);
        }
        createLatchIfNeeded();
        // The time spent waiting on the latch is subtracted from the caller's timeout: with a 500
        // ms timeout and a release after 200 ms, the inner get has 300 ms, and the remainder never
        // drops below 0.
        long startMs = this.mTimeWrapper.uptimeMillis();
        if (this.mLatch.await(timeout, unit)) {
            verifyJobFuture();
            long endMs = this.mTimeWrapper.uptimeMillis();
            long elapsed = endMs - startMs;
            long remainingDelay = Math.max(unit.toMillis(timeout) - elapsed, 0L);
            return this.mJobFuture.get(remainingDelay, TimeUnit.MILLISECONDS);
        }
        // Reached when neither run() nor cancel() released the latch within the timeout.
        throw new TimeoutException();
    }
}
