/*
 * Holds the timing settings for a retried job: initial delay, total time window, starting backoff,
 * growth multiplier, backoff cap and whether an exception counts as a failed attempt. Instances
 * come only from the nested Builder, whose setters write straight into the single instance that
 * build() returns. Factory methods return builders preset for constant, exponential or no retries.
 * While a job runs, RetryPromise mutates the backoff time and start timestamp, so copy() exists to
 * reuse the settings with the start timestamp back at its unassigned value.
 */
package amazon.speech.sim.component;

import java.util.concurrent.TimeUnit;

public final class RetryParameters {
    private static final long DEFAULT_BACKOFF_TIME_MS = 100;
    private static final long DEFAULT_MAX_BACKOFF_TIME = TimeUnit.MINUTES.toMillis(10);
    private static final float DEFAULT_MULTIPLIER = 2.0f;
    /**
     * Marker value for mStartTimestamp meaning no attempt has been timed yet.
     */
    static final long START_TIMESTAMP_UNASSIGNED = -1;
    private long mInitialDelayInMs = 0;
    private static final long MS_IN_DAY = TimeUnit.DAYS.toMillis(1);
    /**
     * The default window is one day, measured from the first attempt.
     */
    private long mTotalTimeToTry = MS_IN_DAY;
    private float mBackoffMultiplier = 2.0f;
    private long mMaxBackoffTime = DEFAULT_MAX_BACKOFF_TIME;
    private boolean mRetryOnThrow = false;
    /**
     * Holds the delay to use before the next retry, not the configured start value, because
     * RetryPromise overwrites it after every attempt.
     */
    private long mBackoffTime = DEFAULT_BACKOFF_TIME_MS;
    /**
     * Volatile so a timestamp set on one worker thread is visible to the next attempt running on
     * another.
     */
    private volatile long mStartTimestamp = -1;

    public static class Builder {
        /**
         * Setters mutate this shared instance directly, so calling a setter after build() also
         * changes the object already returned.
         */
        RetryParameters mParams = new RetryParameters();

        public RetryParameters build() {
            return this.mParams;
        }

        public Builder initialDelayMs(long delay) {
            this.mParams.mInitialDelayInMs = delay;
            return this;
        }

        public Builder totalTimeToTryMs(long delay) {
            this.mParams.mTotalTimeToTry = delay;
            return this;
        }

        public Builder backoffTime(long time) {
            this.mParams.mBackoffTime = time;
            return this;
        }

        public Builder backOffMultiplier(float multiplier) {
            this.mParams.mBackoffMultiplier = multiplier;
            return this;
        }

        public Builder maxBackoffTime(long time) {
            this.mParams.mMaxBackoffTime = time;
            return this;
        }

        public Builder retryOnThrow(boolean retry) {
            this.mParams.mRetryOnThrow = retry;
            return this;
        }
    }

    public static Builder constantBackoff(long backoffTime, long numRetries) {
        // Multiplier 1 and a cap equal to the backoff keep every delay the same; for example
        // backoffTime 100 and numRetries 3 give a 350 ms window.
        long timeToTry = (numRetries * backoffTime) + 50;
        return new Builder().backOffMultiplier(1.0f).totalTimeToTryMs(timeToTry).backoffTime(backoffTime).maxBackoffTime(backoffTime);
    }

    public static Builder exponentialBackoff(long backoffMs, float multiplier, long numRetries) {
        // The power is truncated to long before multiplying, so backoffMs 100, multiplier 2 and
        // numRetries 4 give 8 * 100 + 50 = 850 ms, used as both the window and the cap, while
        // multiplier 1.5 and numRetries 3 give 2 * 100 + 50 = 250.
        long timeToTry = ((long) Math.pow(multiplier, numRetries - 1)) * backoffMs;
        long magicDelayMs = timeToTry + 50;
        return new Builder().backOffMultiplier(multiplier).totalTimeToTryMs(magicDelayMs).backoffTime(backoffMs).maxBackoffTime(magicDelayMs);
    }

    public static Builder noRetry() {
        // With a zero window, elapsed time is never less than the total, so the job runs once
        // after the initial delay and is never rescheduled.
        return new Builder().totalTimeToTryMs(0L);
    }

    /**
     * mStartTimestamp is not copied, so the copy starts unassigned and its time window restarts;
     * mBackoffTime is copied as it stands, even if it has already grown.
     */
    public RetryParameters copy() {
        RetryParameters copy = new RetryParameters();
        copy.mInitialDelayInMs = this.mInitialDelayInMs;
        copy.mTotalTimeToTry = this.mTotalTimeToTry;
        copy.mBackoffTime = this.mBackoffTime;
        copy.mBackoffMultiplier = this.mBackoffMultiplier;
        copy.mMaxBackoffTime = this.mMaxBackoffTime;
        copy.mRetryOnThrow = this.mRetryOnThrow;
        return copy;
    }

    public float getBackoffMultiplier() {
        return this.mBackoffMultiplier;
    }

    public long getBackoffTime() {
        return this.mBackoffTime;
    }

    public long getInitialDelay() {
        return this.mInitialDelayInMs;
    }

    public long getMaxBackoffTime() {
        return this.mMaxBackoffTime;
    }

    public boolean getRetryOnThrow() {
        return this.mRetryOnThrow;
    }

    public long getStartTimestamp() {
        return this.mStartTimestamp;
    }

    public long getTotalTimeToTry() {
        return this.mTotalTimeToTry;
    }

    public void setBackoffTime(long time) {
        this.mBackoffTime = time;
    }

    public void setStartTimestamp(long startTime) {
        this.mStartTimestamp = startTime;
    }

    private RetryParameters() {
    }
}
