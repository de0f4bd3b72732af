package amazon.speech.simclient.display;

/**
 * Outcome of unregistering a {@link WindowStatusCallback}.
 */
public enum UnregisterResult {
    SUCCESS,
    /** The window manager holds no such callback. */
    INVALID_INPUT,
    REMOTE_EXCEPTION,
    /** The window manager went away. */
    INTERNAL_ERROR,
    UNSUPPORTED_RESULT
}
