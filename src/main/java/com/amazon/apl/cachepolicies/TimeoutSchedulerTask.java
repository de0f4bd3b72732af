/*
 * Adapts a Runnable to a java.util.TimerTask so the scheduler can queue it, and run just
 * delegates.
 */
package com.amazon.apl.cachepolicies;

import java.util.TimerTask;

import lombok.NonNull;

class TimeoutSchedulerTask extends TimerTask {
    private final Runnable mTaskRunnable;

    public TimeoutSchedulerTask(@NonNull Runnable taskRunnable) {
        mTaskRunnable = taskRunnable;
    }

    @Override
    public void run() {
        mTaskRunnable.run();
    }
}
