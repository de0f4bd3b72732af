package amazon.speech.simclient.presentation;

/**
 * Outcome of a presentation request.
 */
public enum PresentationCallbackResult {
    SUCCESS,
    /** The request lacked its presentation or token. */
    INVALID_INPUT,
    /** No presentation with that uri is shown. */
    NOT_FOUND,
    REMOTE_EXCEPTION,
    /** The service answered with a result this client does not know. */
    UNSUPPORTED_RESULT
}
