package amazon.speech.simclient.devicestate;

/**
 * This enum contains all of the possible callback results.
 */
public enum CallbackResult {
    /**
     * Success!
     */
    SUCCESS(false),
    /**
     * Error that isn't recoverable by retrying.
     */
    ERROR(false),
    /**
     * There was an error; trying again may succeed.
     */
    ERROR_RETRY(true);

    /**
     * Only ERROR_RETRY sets this. DeviceStateClient reports ERROR_RETRY when a service call throws
     * RemoteException.
     */
    private final boolean mIsRetryable;

    CallbackResult(boolean isRetryable) {
        this.mIsRetryable = isRetryable;
    }

    /**
     * Whether this callback result is retryable.
     *
     * @return Whether this callback result is retryable.
     */
    public boolean isRetryable() {
        return mIsRetryable;
    }
}
