/*
 * Receives the outcome of adding an endpoint state setting, pairing the endpoint state with the
 * result the request produced.
 */
package amazon.speech.simclient.endpointstate.v3.callbacks;

import amazon.speech.simclient.endpointstate.StateResult;
import amazon.speech.simclient.endpointstate.model.EndpointState;

import androidx.annotation.NonNull;

/**
 * Callback for adding an endpoint state setting.
 */
public interface EndpointStateSettingAddedCallback {
    void onStateSettingAddedResult(@NonNull EndpointState endpointState,
            @NonNull StateResult stateResult);
}
