// Stand-in for the device's endpoint state service: answers EndpointStateClient's binder calls and records what it is sent.
package device;

import amazon.speech.simclient.endpointstate.IEndpointStateServer;
import amazon.speech.simclient.endpointstate.StateResult;
import amazon.speech.simclient.endpointstate.callback.IStateBulkRetrievedCallback;
import amazon.speech.simclient.endpointstate.callback.IStateRemovedCallback;
import amazon.speech.simclient.endpointstate.callback.IStateRetrivedCallback;
import amazon.speech.simclient.endpointstate.callback.IStateSettingAddedCallback;
import amazon.speech.simclient.endpointstate.callback.IStateUpdatedCallback;
import amazon.speech.simclient.endpointstate.model.EndpointState;
import amazon.speech.simclient.endpointstate.model.EndpointStateIdentifier;
import amazon.speech.simclient.endpointstate.model.EndpointStatePayload;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The endpoint state service (version 3), in process. It holds the endpoint states that clients
 * add or update, except the benefits: those are the device's, always read as not entitled,
 * {@code {}}, and a client's update of them is NOT_SUPPORTED. Any other state it does not hold is
 * INVALID_EVENT.
 */
public class EndpointStateService extends RecordingService {
    public static final String ACTION = "amazon.speech.simclient.endpointstate.BIND.V2";

    /** Name of the entitlement state, and its payload. */
    public static final String BENEFITS = "Benefits";
    public static final String NOT_ENTITLED = "{}";

    private final Map<EndpointStateIdentifier, EndpointState> mStates = new LinkedHashMap<>();

    /**
     * @return the payload that a state with this name has when no client stored one: not
     *         entitled for the benefits, none for any other
     */
    public static String defaultPayload(String name) {
        return BENEFITS.equals(name) ? NOT_ENTITLED : null;
    }

    private final IEndpointStateServer.Stub mBinder = new IEndpointStateServer.Stub() {
        @Override
        public void updateEndpointState(EndpointState state, String updateType, String stateType,
                IStateUpdatedCallback callback) throws RemoteException {
            sent.add("updateEndpointState " + name(state.getEndpointStateIdentifier()) + " "
                    + state.getEndpointStatePayload().getPayload());
            final StateResult result = store(state);
            if (callback != null) {
                callback.onResult(state, result.name());
            }
        }

        @Override
        public void addEndpointStateSetting(Bundle stateSetting,
                IStateSettingAddedCallback callback) throws RemoteException {
            final EndpointState state = EndpointState.fromBundle(stateSetting);
            sent.add("addEndpointStateSetting " + name(state.getEndpointStateIdentifier()));
            final StateResult result = store(state);
            if (callback != null) {
                callback.onResult(stateSetting, result.name());
            }
        }

        @Override
        public void getEndpointState(EndpointStateIdentifier identifier, String stateType,
                IStateRetrivedCallback callback) throws RemoteException {
            sent.add("getEndpointState " + name(identifier));
            final EndpointStatePayload payload = payloadOf(identifier);
            callback.onResult(identifier, payload, (payload != null ? StateResult.SUCCESS
                    : StateResult.INVALID_EVENT).name());
        }

        @Override
        public void getAllEndpointStates(String stateType, IStateBulkRetrievedCallback callback)
                throws RemoteException {
            sent.add("getAllEndpointStates " + stateType);
            final List<EndpointState> states;
            synchronized (mStates) {
                states = new ArrayList<>(mStates.values());
            }
            callback.onResult(states, StateResult.SUCCESS.name());
        }

        @Override
        public void removeEndpointState(EndpointStateIdentifier identifier, String stateType,
                IStateRemovedCallback callback) throws RemoteException {
            sent.add("removeEndpointState " + name(identifier));
            final boolean held;
            synchronized (mStates) {
                held = mStates.remove(identifier) != null;
            }
            callback.onResult(identifier, (held ? StateResult.SUCCESS
                    : StateResult.INVALID_EVENT).name());
        }

        @Override
        public int getServerVersion() {
            return 3;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    private StateResult store(EndpointState state) {
        if (BENEFITS.equals(state.getEndpointStateIdentifier().getName())) {
            return StateResult.NOT_SUPPORTED;
        }
        synchronized (mStates) {
            mStates.put(state.getEndpointStateIdentifier(), state);
        }
        return StateResult.SUCCESS;
    }

    private EndpointStatePayload payloadOf(EndpointStateIdentifier identifier) {
        synchronized (mStates) {
            final EndpointState state = mStates.get(identifier);
            if (state != null) {
                return state.getEndpointStatePayload();
            }
        }
        final String payload = defaultPayload(identifier.getName());
        return payload == null ? null : new EndpointStatePayload(payload);
    }

    private static String name(EndpointStateIdentifier identifier) {
        return identifier.getNamespace() + "." + identifier.getName();
    }
}
