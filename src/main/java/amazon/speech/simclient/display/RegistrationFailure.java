package amazon.speech.simclient.display;

/**
 * Why registering a {@link WindowStatusCallback} failed.
 */
public enum RegistrationFailure {
    /** A callback is registered already. */
    INVALID_INPUT,
    REMOTE_EXCEPTION,
    UNSUPPORTED_RESULT
}
