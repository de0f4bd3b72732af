package com.amazon.apl.cachepolicies;

import androidx.annotation.VisibleForTesting;

import com.amazon.apl.DocumentCachePolicy;

import lombok.NonNull;

public class TimeoutCachePolicy extends DocumentCachePolicy {
    private static final String TAG = "TimeoutCachePolicy";
    private final TimeoutSchedulerTask mTimeoutSchedulerTask;

    /**
     * Creates an APL.DocumentManager.DocumentCachePolicy that can be cancelled using
     * {@link TimeoutCachePolicy#detach()} and expires in {@code delayMs} milliseconds.
     *
     * @param delayMs the time in milliseconds until the cache item associated with this policy
     *                should expire.
     */
    public TimeoutCachePolicy(long delayMs) {
        // All policies built this way share the one process-wide scheduler and its timer thread.
        this(TimeoutScheduler.getInstance(), delayMs);
    }

    /**
     * Creates an APL.DocumentManager.DocumentCachePolicy that can be cancelled using
     * {@link TimeoutCachePolicy#detach()} and expires in {@code delayMs} milliseconds.
     *
     * @param scheduler scheduler
     * @param delayMs the time in milliseconds until the cache item associated with this policy
     *                should expire.
     */
    @VisibleForTesting
    public TimeoutCachePolicy(@NonNull TimeoutScheduler scheduler, long delayMs) {
        // Scheduling starts in the constructor. Expiry later runs on the scheduler's timer thread,
        // not the caller's. Timer rejects a negative delay with IllegalArgumentException.
        mTimeoutSchedulerTask = scheduler.scheduleExpiry(this::doExpiry, delayMs);
    }

    private void doExpiry() {
        expire();
    }

    @Override
    public void detach() {
        // This cancels a pending expiry only. If the timer has already fired, nothing changes.
        mTimeoutSchedulerTask.cancel();
    }
}
