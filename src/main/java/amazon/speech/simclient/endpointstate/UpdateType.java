package amazon.speech.simclient.endpointstate;

/**
 * Why an endpoint state is updated.
 */
public enum UpdateType {
    /** The state changes as a directive asked. */
    DIRECTIVE_ACKNOWLEDGE,
    /** The client changed the state itself. */
    INTERNAL_CLIENT_UPDATE
}
