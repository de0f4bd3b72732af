/*
 * Runs a Boolean-returning job through a WorkScheduler and repeats it until it returns true, it is
 * cancelled, or the RetryParameters time window runs out. setJob or setJobOnMain stores the job
 * and parameters, returns a new RetryToken, and schedules this Runnable after the initial delay on
 * a background or main thread. Each run records the start time on the first attempt and then calls
 * the job. A false or null result, or an exception when retryOnThrow is set, reschedules the run
 * on the same kind of thread after the current backoff, which then grows. Replacing the job
 * disconnects the previous token, so that token can no longer cancel the new job.
 */
package amazon.speech.sim.component;

import amazon.speech.util.SystemClockWrapper;

import android.util.Log;

import androidx.annotation.VisibleForTesting;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public class RetryPromise implements Runnable {
    private static final String TAG = "RetryPromise";
    private Callable<Boolean> mJob;
    private Future mJobFuture;
    @VisibleForTesting
    RetryParameters mParams;
    private final WorkScheduler mScheduler;
    private final SystemClockWrapper mSystemTime;
    private RetryToken mToken;
    private boolean mIsOnMain = false;

    public RetryPromise(WorkScheduler scheduler) {
        this(scheduler, new SystemClockWrapper());
    }

    /**
     * Returns the current backoff and stores the next one, which is backoff times the multiplier,
     * capped at the maximum; with 100 ms, multiplier 2 and cap 850 the delays returned are 100,
     * 200, 400, 800, 850, 850.
     */
    private long calculateBackoffTime() {
        long backoffTime = this.mParams.getBackoffTime();
        RetryParameters retryParameters = this.mParams;
        retryParameters.setBackoffTime((long) (retryParameters.getBackoffTime() * this.mParams.getBackoffMultiplier()));
        RetryParameters retryParameters2 = this.mParams;
        retryParameters2.setBackoffTime(Math.min(retryParameters2.getBackoffTime(), this.mParams.getMaxBackoffTime()));
        return backoffTime;
    }

    private synchronized void scheduleJob(long delayMs) {
        this.mJobFuture = this.mScheduler.scheduleJob(this, delayMs);
    }

    private synchronized void scheduleJobOnMain(long delayMs) {
        this.mJobFuture = this.mScheduler.scheduleJobOnMain(this, delayMs);
    }

    private boolean shouldRetry() {
        // Elapsed time is measured from the first attempt's timestamp, not from the latest retry.
        boolean shouldContinue = this.mSystemTime.uptimeMillis() - this.mParams.getStartTimestamp() < this.mParams.getTotalTimeToTry();
        if (!shouldContinue) {
            Log.w(TAG, "Job timed out");
        }
        return shouldContinue;
    }

    /**
     * Clearing mJob makes any run that still fires return at once, even if the future's cancel did
     * not stop it.
     */
    public synchronized void cancel() {
        this.mJob = null;
        if (this.mJobFuture != null) {
            this.mJobFuture.cancel(true);
        }
    }

    @Override // java.lang.Runnable
    public void run() {
        Boolean result = null;
        try {
            // A local copy keeps a concurrent cancel() from nulling the job between the null check
            // and the call.
            Callable<Boolean> job = this.mJob;
            if (job == null) {
                return;
            }
            // The timestamp is set only once per parameters object, so the window covers all
            // retries together.
            if (this.mParams.getStartTimestamp() == -1) {
                this.mParams.setStartTimestamp(this.mSystemTime.uptimeMillis());
            }
            result = job.call();
        } catch (Exception e) {
            // Without retryOnThrow an exception ends the job for good; with it, result stays null
            // and the attempt is treated as a failure below.
            if (!this.mParams.getRetryOnThrow()) {
                return;
            }
        }
        // Null covers both a thrown exception and a job that returned null.
        if (result == null || !result.booleanValue()) {
            if (shouldRetry()) {
                if (this.mIsOnMain) {
                    scheduleJobOnMain(calculateBackoffTime());
                } else {
                    scheduleJob(calculateBackoffTime());
                }
            }
        }
    }

    public RetryToken setJob(Callable<Boolean> job, RetryParameters params) {
        if (this.mToken != null) {
            this.mToken.disconnectToken();
        }
        this.mToken = new RetryToken(this);
        this.mJob = job;
        this.mIsOnMain = false;
        // Parameters that have already been run are copied so the window restarts; fresh
        // parameters are used as given and are mutated in place.
        if (params.getStartTimestamp() != -1) {
            params = params.copy();
        }
        this.mParams = params;
        scheduleJob(this.mParams.getInitialDelay());
        return this.mToken;
    }

    public RetryToken setJobOnMain(Callable<Boolean> job, RetryParameters params) {
        if (this.mToken != null) {
            this.mToken.disconnectToken();
        }
        this.mToken = new RetryToken(this);
        this.mJob = job;
        this.mIsOnMain = true;
        if (params.getStartTimestamp() != -1) {
            params = params.copy();
        }
        this.mParams = params;
        scheduleJobOnMain(this.mParams.getInitialDelay());
        return this.mToken;
    }

    public RetryPromise(WorkScheduler scheduler, SystemClockWrapper systemTimeWrapper) {
        this.mScheduler = scheduler;
        this.mSystemTime = systemTimeWrapper;
    }
}
