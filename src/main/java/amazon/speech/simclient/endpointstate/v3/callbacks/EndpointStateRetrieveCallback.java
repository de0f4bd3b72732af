package amazon.speech.simclient.endpointstate.v3.callbacks;

import amazon.speech.simclient.endpointstate.StateResult;
import amazon.speech.simclient.endpointstate.model.EndpointStateIdentifier;
import amazon.speech.simclient.endpointstate.model.EndpointStatePayload;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Callback for returning the Endpoint State information
 */
public interface EndpointStateRetrieveCallback {
    /**
     * Called when an endpointStateRetriever call has been complete and state information has been
     * returned by ADS. If the call does not complete successfully, then state value would be NULL
     * and the StateResult would indicate the failure
     *
     * @param endpointStateIdentifier  Endpoint State Identifier for which the
     *                                 retrieve call is made
     * @param endpointStatePayload     Endpoint State Information for the given
     *                                 endpointStateIdentifier
     * @param stateResult              the result of the retrieve call that provides the status of
     *                                 the retrieve call
     */
    void onStateRetrievedResult(
            @NonNull EndpointStateIdentifier endpointStateIdentifier,
            @Nullable EndpointStatePayload endpointStatePayload,
            @NonNull StateResult stateResult);
}
