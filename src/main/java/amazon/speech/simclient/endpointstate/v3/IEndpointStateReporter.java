package amazon.speech.simclient.endpointstate.v3;

import amazon.speech.simclient.directive.Directive;
import amazon.speech.simclient.endpointstate.model.EndpointStateIdentifier;
import amazon.speech.simclient.endpointstate.model.EndpointStatePayload;
import amazon.speech.simclient.endpointstate.v3.callbacks.EndpointStateChangedCallback;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.Map;

/**
 * Interface class that needs to be implemented by the internal clients that want to support
 * remote state changes triggered by Directive and reporting the Current states of the endpoints.
 *
 */
public interface IEndpointStateReporter {

    /**
     * Method invoked by the EndpointStateService when service has some
     * updated state values for the given endpointStateIdentifiers and Client
     * needs to update internal states accordingly
     *
     * @param directive directive causing the state change
     * @param endpointStateChangedCallback callback to send the acknowledgement to the server
     */
    void changeEndpointState(@NonNull Directive directive,
            @NonNull EndpointStateChangedCallback endpointStateChangedCallback);

    /**
     * Method invoked by the EndpointStateService to fetch current state of the values
     * for set of given endpointStateIdentifiers
     *
     * @param endpointStateIdentifiers identifiers of state to fetch the current states of the
     *                                 endpoint
     * @return Map of EndpointStateIdentifiers and related states
     */
    Map<EndpointStateIdentifier, EndpointStatePayload>
        fetchCurrentStates(@NonNull List<EndpointStateIdentifier> endpointStateIdentifiers);
}
