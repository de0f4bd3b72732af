package amazon.speech.simclient.display;

/**
 * Outcome of a window instance request (put, show, hide, remove, ...).
 */
public enum WindowInstanceUpdateResult {
    SUCCESS,
    /** The request named no window instance, or one the window manager does not hold. */
    INVALID_INPUT,
    /** The window manager answered with a result this client does not know. */
    UNSUPPORTED_RESULT
}
