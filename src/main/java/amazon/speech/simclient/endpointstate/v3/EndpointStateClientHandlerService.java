/*
 * Receives work queued through JobIntentService and routes each intent by its action. The fetch
 * action asks the subclass's IEndpointStateReporter for current states and reports each one
 * through the EndpointStateClient as an internal client update. An action with the directive
 * prefix is rebuilt into a Directive and handed to the reporter with a callback. The worker thread
 * then waits up to ten seconds for that callback, which sends the resulting state back as a
 * directive acknowledgement. The client field is created in onCreate and torn down and nulled in
 * onDestroy, and the teardown and acknowledgement paths both hold the service's monitor.
 * Subclasses supply only getEndpointStateReporter.
 */
package amazon.speech.simclient.endpointstate.v3;

import amazon.speech.simclient.directive.Directive;
import amazon.speech.simclient.directive.DirectiveIntent;
import amazon.speech.simclient.endpointstate.EndpointStateType;
import amazon.speech.simclient.endpointstate.UpdateType;
import amazon.speech.simclient.endpointstate.model.EndpointState;
import amazon.speech.simclient.endpointstate.model.EndpointStateIdentifier;
import amazon.speech.simclient.endpointstate.model.EndpointStatePayload;
import amazon.speech.simclient.endpointstate.util.log.ELog;
import amazon.speech.simclient.endpointstate.util.log.LogTag;
import amazon.speech.simclient.endpointstate.v3.callbacks.EndpointStateChangedCallback;
import amazon.speech.simclient.endpointstate.v3.utils.EndpointStateTypeExtractor;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.JobIntentService;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Base class for Endpoint State Service Clients to implement.
 *
 */
public abstract class EndpointStateClientHandlerService extends JobIntentService {

    private static final String TAG =
            LogTag.forClass(EndpointStateClientHandlerService.class);
    /**
     * Default job id, used when the receiver gives none. JobIntentService expects all work for one
     * service component to share an id.
     */
    private static final Integer JOB_ID = Integer.valueOf(9999);
    /**
     * Any action starting with this prefix is treated as a directive. The fetch action begins with
     * "amazon.speech." and not "com.amazon.speech.", so the two branches in onHandleWork never
     * overlap.
     */
    private static final String DIRECTIVE_ACTION_PREFIX = "com.amazon.speech.";
    /**
     * Upper bound, in seconds, that onHandleWork blocks for the reporter's acknowledgement. After
     * it elapses the work item simply ends.
     */
    public static final long CLIENT_ACKNOWLEDGMENT_TIMEOUT_IN_SECONDS = 10;
    /**
     * Null before onCreate and again after onDestroy. The acknowledgement callback checks it under
     * the service lock because the callback can arrive after teardown.
     */
    @Nullable private EndpointStateClient mEndpointStateClient;

    public EndpointStateClientHandlerService() {
        this(null);
    }

    /**
     * Any client passed here is replaced in onCreate, so it only matters before onCreate runs.
     */
    public EndpointStateClientHandlerService(@Nullable EndpointStateClient endpointStateClient) {
        super();
        this.mEndpointStateClient = endpointStateClient;
    }

    /**
     * Method for the client to enqueue work from onReceive of a BroadcastReceiver
     */
    public static void enqueueWork(
            @NonNull Context context,
            @NonNull Intent intent,
            @NonNull ComponentName componentName) {
        JobIntentService.enqueueWork(context, componentName, JOB_ID, intent);
    }

    /**
     * Method for the client to enqueue work from onReceive of a BroadcastReceiver along with the
     * custom job id for the JobIntentService
     */
    public static void enqueueWork(
            @NonNull Context context,
            @NonNull Intent intent,
            @NonNull ComponentName componentName,
            @NonNull Integer jobID) {
        JobIntentService.enqueueWork(context, componentName, jobID, intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Overwrites any client given to the constructor.
        mEndpointStateClient = new EndpointStateClient(getApplicationContext());

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Same monitor as the acknowledgement callback, so a callback sees either the live client
        // or null, never one in the middle of teardown.
        synchronized (this) {
            if (mEndpointStateClient != null) {
                ELog.i(TAG, "Tearing down EndpointState Client connection");
                mEndpointStateClient.teardown();
            }
            // Nulling after teardown makes a late acknowledgement log an error instead of calling
            // a torn-down client.
            mEndpointStateClient = null;
        }
    }

    /**
     * Override this method to provide your implementation of {@link IEndpointStateReporter} class
     *
     * @return {@link IEndpointStateReporter} Object to delegate all the Directive parsing and
     * State setting.
     */
    public abstract IEndpointStateReporter getEndpointStateReporter();


    @Override
    public void onHandleWork(@NonNull Intent intent) {
        // Looked up for every work item; a null reporter drops the intent without logging.
        final IEndpointStateReporter endpointStateReporter = getEndpointStateReporter();
        if (endpointStateReporter == null) return;
        final String intentAction = intent.getAction();
        ELog.i(TAG, "Received intent with action " + intentAction);
        if (intentAction == null) return;
        if ("amazon.speech.simclient.endpointstate.FETCH_STATE_IDENTIFIERS".equals(intentAction)) {
            /* Parse and process intents as state identifiers to fetch
             * the states on request from server.
             */
            final List<EndpointStateIdentifier> stateIdentifiers = intent.getParcelableArrayListExtra(
                    "fetch_states_identifiers");
            // The identifier list comes straight from the extra and is null when the extra is
            // absent; it is passed to the reporter unchanged.
            Map<EndpointStateIdentifier, EndpointStatePayload> currentStates =
                    endpointStateReporter.fetchCurrentStates(stateIdentifiers);

            /* Use addOrUpdateEndpointState of endpoint state client to send updates to server */
            sendStateValues(getApplicationContext(), currentStates);
        } else if (intentAction.startsWith(DIRECTIVE_ACTION_PREFIX)) {
            final Directive directive = DirectiveIntent.fromIntent(intent);
            EndpointStateTypeExtractor endpointStateTypeExtractor =
                    new EndpointStateTypeExtractor(getApplicationContext());
            final EndpointStateType endpointStateType =
                    endpointStateTypeExtractor.getEndpointStateType(directive, getPackageName());
            // Count of one. It is released only by a successful acknowledgement; if the client is
            // already gone, the latch stays closed and the wait runs the full timeout.
            CountDownLatch isDirectiveCallbackReceivedLatch = new CountDownLatch(1);
            endpointStateReporter.changeEndpointState(directive, createCallback(endpointStateType,
                    isDirectiveCallbackReceivedLatch));
            try {
                // The boolean result is ignored, so a timeout and a received acknowledgement both
                // just return. Only an interruption is logged.
                isDirectiveCallbackReceivedLatch.await(
                        CLIENT_ACKNOWLEDGMENT_TIMEOUT_IN_SECONDS, TimeUnit.SECONDS);
            } catch (InterruptedException ie) {
                ELog.w(TAG, "Client didn't respond for the acknowledgement callback");
            }

        } else {
            // Actions that are neither the fetch action nor prefixed as a directive are logged and
            // dropped.
            ELog.w(TAG, "Invalid intent Action " + intentAction);
        }
    }

    /**
     * The callback captures the state type resolved from the directive, so the acknowledgement is
     * filed under the directive's type rather than one recomputed from the reported state.
     */
    private EndpointStateChangedCallback createCallback(
            @NonNull final EndpointStateType endpointStateType,
            @NonNull final CountDownLatch isDirectiveCallbackReceivedLatch) {
        return new EndpointStateChangedCallback() {
            @Override
            public void onStateUpdatedResult(@NonNull EndpointState endpointState) {
                ELog.i(TAG, "Acknowledgement Received from the Client Application,"
                        + " Sending the acknowledgement to Server");
                synchronized (EndpointStateClientHandlerService.this) {
                    if (mEndpointStateClient != null) {
                        mEndpointStateClient.addOrUpdateEndpointState(endpointState,
                                UpdateType.DIRECTIVE_ACKNOWLEDGE, endpointStateType, null);
                        // Counted down only after the update has been handed to the client, so
                        // onHandleWork returns after the acknowledgement has been sent.
                        isDirectiveCallbackReceivedLatch.countDown();
                    } else {
                        ELog.e(TAG, "Endpoint state client is unbound already; Cannot send "
                                + "acknowledgement");
                    }
                }

            }
        };
    }

    private void sendStateValues(
            @NonNull Context context,
            @Nullable Map<EndpointStateIdentifier, EndpointStatePayload> currentStates) {
        // A null or empty map from the reporter sends nothing and only logs a warning.
        if ((currentStates == null) || (currentStates.size() == 0)) {
            ELog.w(TAG, "cannot report status to the service. Client's current states are empty");
            return;
        }
        for (Map.Entry<EndpointStateIdentifier, EndpointStatePayload> stateIdentifierEntry :
                currentStates.entrySet()) {
            EndpointStateIdentifier endpointStateIdentifier = stateIdentifierEntry.getKey();
            // The package name and a new extractor are obtained for each entry, and the state type
            // is resolved per identifier.
            String packageName = context.getApplicationContext().getPackageName();
            EndpointStateTypeExtractor endpointStateTypeExtractor =
                    new EndpointStateTypeExtractor(getApplicationContext());
            final EndpointStateType endpointStateType =
                    endpointStateTypeExtractor.getEndpointStateType(endpointStateIdentifier,
                            packageName);

            EndpointStatePayload endpointStatePayload = stateIdentifierEntry.getValue();
            EndpointState endpointState =
                    new EndpointState(endpointStateIdentifier, endpointStatePayload);
            // Sent as INTERNAL_CLIENT_UPDATE, unlike the DIRECTIVE_ACKNOWLEDGE used by the
            // callback; each entry becomes its own call.
            mEndpointStateClient.addOrUpdateEndpointState(endpointState,
                    UpdateType.INTERNAL_CLIENT_UPDATE,
                    endpointStateType, null);
        }
    }
}
