package amazon.speech.simclient.endpointstate.v3.callbacks;

import amazon.speech.simclient.endpointstate.model.EndpointState;

import androidx.annotation.NonNull;

/**
 * Callback for an externally triggered report state update that is sent from Sim+ to the client
 * (example Directive)
 */
public interface EndpointStateChangedCallback {
    /**
     * Endpoint State Information for the updated Endpoint State
     */
    void onStateUpdatedResult(@NonNull EndpointState endpointState);
}
