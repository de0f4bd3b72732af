/*
 * Runs delayed expiry runnables on one lazily created, serially named java.util.Timer, and
 * destroys that Timer once the latest scheduled expiry has had time to run. Each scheduleExpiry
 * call wraps the runnable in a TimeoutSchedulerTask. If the new delay pushes the teardown time
 * past the recorded one, the pending terminate task is replaced and the new time is recorded.
 * After destroyScheduler nulls the Timer, the next scheduling call builds a fresh one. The Timer
 * and the terminate state are touched under the instance lock, and getInstance hands out one
 * shared scheduler.
 */
package com.amazon.apl.cachepolicies;

import android.os.SystemClock;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.util.Timer;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.NonNull;

class TimeoutScheduler {
    @VisibleForTesting
    static final long TERMINATE_SCHEDULER_TASK_DELAY_BUFFER_MS = 100;
    /**
     * Static, so Timer thread names stay distinct across every scheduler instance.
     */
    private static final AtomicInteger nextSerialNumber = new AtomicInteger(0);
    private static TimeoutScheduler sInstance;
    private static final String TAG = "TimeoutScheduler";
    private static final String SCHEDULER_NAME =
            "APL.DocumentManager.DocumentCachePolicy.TimeoutScheduler";
    private Timer mScheduler;
    /**
     * The elapsed-realtime millisecond at which the Timer is due to be destroyed.
     */
    private long mSchedulerTerminateTime;
    private TimeoutSchedulerTask mTerminateSchedulerTask;


    public TimeoutScheduler() {
        this(null, null);
    }

    /**
     * Example: with the clock at 5000 and a delay of 2000, this gives 5000 + 2000 + 100 = 7100.
     */
    private long calculateSchedulerTerminateTimeMillis(long scheduleExpiryDelayMillis) {
        return getElapsedRealtime()
                + scheduleExpiryDelayMillis
                + TERMINATE_SCHEDULER_TASK_DELAY_BUFFER_MS;
    }

    /**
     * Cancelling drops any tasks still queued on the old Timer.
     */
    private synchronized void destroyScheduler() {
        if (mScheduler != null) {
            mScheduler.cancel();
            mScheduler = null;
        }
    }

    public static synchronized TimeoutScheduler getInstance() {
        if (sInstance == null) {
            sInstance = new TimeoutScheduler();
        }

        return sInstance;
    }
    /**
     * The Timer is created on demand, so it is rebuilt after destroyScheduler.
     */
    private synchronized Timer getScheduler() {
        if (mScheduler == null) {
            mScheduler = getTimer();
        }

        return mScheduler;
    }

    private static int getSerialNumber() {
        return nextSerialNumber.getAndIncrement();
    }

    private TimeoutSchedulerTask scheduleExpiryInternal(@NonNull Runnable expiry, long delayMs) {
        TimeoutSchedulerTask task = new TimeoutSchedulerTask(expiry);
        scheduleWithDelay(task, delayMs);
        return task;
    }

    private void scheduleWithDelay(@NonNull TimeoutSchedulerTask task, long delayMs) {
        getScheduler().schedule(task, delayMs);
    }

    /**
     * Retrieve a timer for scheduling.
     *
     * @return a Timer for scheduling.
     */
    public Timer getTimer() {
        // The counter starts at 0, so the first Timer's name ends in "-0".
        return new Timer(SCHEDULER_NAME + "-" + getSerialNumber());
    }

    /**
     * Source of the elapsed time.
     * @return the elapsed time in milliseconds since boot, including time spent in sleep.
     */
    public long getElapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    /**
     * The old terminate task is cancelled first so that only one teardown stays pending. purge
     * then removes cancelled tasks from the Timer queue.
     */
    public synchronized void rescheduleTerminateSchedulerTask(long scheduleExpiryDelayMillis) {
        if (mTerminateSchedulerTask != null) {
            mTerminateSchedulerTask.cancel();
        }
        mTerminateSchedulerTask =
                scheduleExpiryInternal(this::destroyScheduler,
                        scheduleExpiryDelayMillis + TERMINATE_SCHEDULER_TASK_DELAY_BUFFER_MS);
        mSchedulerTerminateTime =
                calculateSchedulerTerminateTimeMillis(scheduleExpiryDelayMillis);
        getScheduler().purge();
    }

    /**
     * This is Apl's own scheduler that will clean itself up when not in use
     *
     * @param expiry  code to run when the thread will expire
     * @param delayMs in ms
     */
    public synchronized TimeoutSchedulerTask scheduleExpiry(
            @NonNull Runnable expiry, long delayMs) {
        var ret = scheduleExpiryInternal(expiry, delayMs);
        // Example: with the terminate time at 7100 and the clock at 6000, a delay of 500 gives
        // 6600 and no reschedule, while a delay of 2000 gives 8100 and a reschedule.
        if (shouldRescheduleTerminateSchedulerTask(delayMs)) {
            rescheduleTerminateSchedulerTask(delayMs);
        }

        return ret;
    }

    public boolean shouldRescheduleTerminateSchedulerTask(long delayMillis) {
        return mSchedulerTerminateTime
                < calculateSchedulerTerminateTimeMillis(delayMillis);
    }

    @VisibleForTesting
    public TimeoutScheduler(@Nullable Timer scheduler,
                            @Nullable TimeoutSchedulerTask terminateSchedulerTask) {
        mScheduler = scheduler;
        mTerminateSchedulerTask = terminateSchedulerTask;
        // Starting at the current time means the first call with a non-negative delay always
        // reschedules, since its candidate time adds at least the buffer.
        mSchedulerTerminateTime = getElapsedRealtime();
    }
}
