package amazon.speech.simclient.common;

/**
 * Outcome of handing a call to a client: it says whether the call was accepted, not what the
 * service made of it.
 */
public enum InvocationStatus {
    SUCCESS,
    INVALID_INPUT,
    REMOTE_EXCEPTION
}
