package amazon.speech.simclient.endpointstate;

/**
 * Where an endpoint state lives on the device.
 */
public enum EndpointStateType {
    /** A setting, also readable through the settings service as "namespace.name". */
    AVS_SETTINGS,
    /** Part of the device context sent with events. */
    CONTEXT
}
