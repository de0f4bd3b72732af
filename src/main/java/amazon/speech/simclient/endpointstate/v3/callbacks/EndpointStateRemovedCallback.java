package amazon.speech.simclient.endpointstate.v3.callbacks;

import amazon.speech.simclient.endpointstate.StateResult;
import amazon.speech.simclient.endpointstate.model.EndpointStateIdentifier;

import androidx.annotation.NonNull;

/**
 * Callback for returning the Endpoint State removed information
 */
public interface EndpointStateRemovedCallback {
    /**
     * Called when a given endpointStateIdentifier is requested to be removed from the ADS and
     * the request has completed either successfully or with an error.
     *
     * @param endpointStateIdentifier identifier of the endpoint
     * @param stateResult             the result of the remove call that provides the status of the
     *                                remove call
     */
    void onStateRemovedResult(@NonNull EndpointStateIdentifier endpointStateIdentifier,
            @NonNull StateResult stateResult);
}
