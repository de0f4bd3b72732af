package amazon.speech.simclient.endpointstate.v3.callbacks;

import amazon.speech.simclient.endpointstate.StateResult;
import amazon.speech.simclient.endpointstate.model.EndpointState;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * Callback for returning the Endpoint State information based on querying a list or filtered
 */
public interface EndpointStateBulkQueryCallback {
    /**
     * StateResult of the bulk state query with the list of Endpoint State information retrieved as
     * a result of querying endpointStateRetriever
     */
    void onBulkStateQueryRetrievedResult(@Nullable List<EndpointState> endpointStateList,
            @NonNull StateResult stateResult);
}
