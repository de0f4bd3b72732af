package amazon.speech.simclient.event;

/**
 * How sending an event ended, as the client sees it.
 */
public enum EventResult {
    SUCCESS(false),
    SUCCESS_NO_CONTENT(false),
    /** The event was refused as malformed; sending it again won't help. */
    INVALID_EVENT(false),
    /** The service could not be reached or failed; a later try may succeed. */
    INTERNAL_ERROR(true);

    private final boolean mRetryable;

    EventResult(boolean retryable) {
        mRetryable = retryable;
    }

    public boolean isRetryable() {
        return mRetryable;
    }
}
