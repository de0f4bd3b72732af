package clients;

import amazon.speech.simclient.common.BaseClient;

import com.amazon.aria.conversationalstate.Action2;
import com.amazon.aria.conversationalstate.SimCallGuard;

/**
 * Holds one device-service client and runs each call on it through {@link SimCallGuard}, so a call
 * on a missing or dead service is logged and skipped. Callers name the one guarded run post,
 * submit, request, dispatch, callGuarded, runOperation, runSimCall, execute or send.
 */
public class ClientHandle {
    private static final String TAG = "ClientHandle";

    public final BaseClient client;

    public ClientHandle(BaseClient client) {
        this.client = client;
    }

    /**
     * Returns true only when the call ran to completion.
     */
    public final boolean callGuarded(String callName, Action2 call) {
        return SimCallGuard.call(TAG, callName, client, call);
    }

    public final boolean post(String callName, Action2 call) {
        return callGuarded(callName, call);
    }

    public final boolean submit(String callName, Action2 call) {
        return callGuarded(callName, call);
    }

    public final boolean request(String callName, Action2 call) {
        return callGuarded(callName, call);
    }

    public final boolean dispatch(String callName, Action2 call) {
        return callGuarded(callName, call);
    }

    public final boolean runOperation(String callName, Action2 call) {
        return callGuarded(callName, call);
    }

    public final boolean runSimCall(String callName, Action2 call) {
        return callGuarded(callName, call);
    }

    public final boolean execute(String callName, Action2 call) {
        return callGuarded(callName, call);
    }

    public final boolean send(String callName, Action2 call) {
        return callGuarded(callName, call);
    }
}
