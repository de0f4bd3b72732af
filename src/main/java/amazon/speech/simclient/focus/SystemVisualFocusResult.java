package amazon.speech.simclient.focus;

/**
 * Outcome of acquiring or releasing system visual focus.
 */
public enum SystemVisualFocusResult {
    SUCCESS,
    /** Another interface holds the focus, or the releasing interface does not. */
    REJECTED,
    INTERNAL_ERROR;

    public boolean isSuccess() {
        return this == SUCCESS;
    }
}
