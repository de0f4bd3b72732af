package amazon.speech.simclient.endpointstate.v3.callbacks;

import amazon.speech.simclient.endpointstate.StateResult;
import amazon.speech.simclient.endpointstate.model.EndpointState;

import androidx.annotation.NonNull;

/**
 * Callback for returning the Endpoint State information
 */
public interface EndpointStateUpdatedCallback {
    /**
     * Called when an endpointStateUpdater call has been complete and the the state of the given
     * endpointStateIdentifier was updated. If the call did not complete successfully, then method
     * would still be called but the StateResult would indicate the failure
     *
     * @param endpointState  Endpoint State that was being updated
     * @param stateResult              the result of the update call that provides the status of the
     *                                 update call
     */
    void onStateUpdatedResult(
            @NonNull EndpointState endpointState,
            @NonNull StateResult stateResult);
}
