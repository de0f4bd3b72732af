/*
 * Provides an Android client that binds to an endpoint state service through BaseClient and offers
 * add, update, get, bulk get and remove operations on endpoint states. Each of these operations
 * gets the bound IEndpointStateServer with getService() and wraps the caller's callback in an AIDL
 * stub. The stub turns the server's result string into a StateResult and posts it to mHandler. On
 * a RemoteException, INTERNAL_ERROR goes straight to the caller's callback on the calling thread.
 * getEndpointStateFromSettings reads through SettingsClient instead, and if the service is not yet
 * connected its work waits in mPendingMethods until the connection callback registered in the
 * constructor drains it.
 */
package amazon.speech.simclient.endpointstate.v3;

import amazon.speech.simclient.common.AsyncServiceConnectionManager;
import amazon.speech.simclient.common.BaseClient;
import amazon.speech.simclient.common.HandlerWrapper;
import amazon.speech.simclient.common.ServiceConnectionManager;
import amazon.speech.simclient.endpointstate.EndpointStateType;
import amazon.speech.simclient.endpointstate.IEndpointStateServer;
import amazon.speech.simclient.endpointstate.StateResult;
import amazon.speech.simclient.endpointstate.UpdateType;
import amazon.speech.simclient.endpointstate.callback.IStateBulkRetrievedCallback;
import amazon.speech.simclient.endpointstate.callback.IStateRemovedCallback;
import amazon.speech.simclient.endpointstate.callback.IStateRetrivedCallback;
import amazon.speech.simclient.endpointstate.callback.IStateSettingAddedCallback;
import amazon.speech.simclient.endpointstate.callback.IStateUpdatedCallback;
import amazon.speech.simclient.endpointstate.model.EndpointState;
import amazon.speech.simclient.endpointstate.model.EndpointStateIdentifier;
import amazon.speech.simclient.endpointstate.model.EndpointStatePayload;
import amazon.speech.simclient.endpointstate.util.log.LogTag;
import amazon.speech.simclient.endpointstate.v3.callbacks.EndpointStateBulkQueryCallback;
import amazon.speech.simclient.endpointstate.v3.callbacks.EndpointStateRemovedCallback;
import amazon.speech.simclient.endpointstate.v3.callbacks.EndpointStateRetrieveCallback;
import amazon.speech.simclient.endpointstate.v3.callbacks.EndpointStateSettingAddedCallback;
import amazon.speech.simclient.endpointstate.v3.callbacks.EndpointStateUpdatedCallback;
import amazon.speech.simclient.settings.SettingsClient;
import amazon.speech.simclient.settings.SettingsData;
import amazon.speech.simclient.settings.SettingsStatusCallback;
import amazon.speech.util.Log;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/*
 * A client for the Endpoint State Service
 */
public class EndpointStateClient
    extends BaseClient<IEndpointStateServer> {

    /**
     * The intent for Binding with the Endpoint State Service. Intent/action:
     * amazon.speech.simclient.endpointstate.BIND.V2
     */
    static final Intent PREFERRED_BIND_INTENT = new Intent(
        "amazon.speech.simclient.endpointstate.BIND.V2");

    /**
     * Built by LogTag.forClass as "ESF_" plus the simple class name. "ESF_EndpointStateClient" is
     * 4 + 19 = 23 characters, equal to the limit, so it is not truncated.
     */
    private static final String TAG = LogTag.forClass(EndpointStateClient.class);

    @NonNull
    private final Context mContext;
    /**
     * Every result from the AIDL stubs is delivered through a post to this handler. Every read or
     * change of mPendingMethods also happens inside a runnable posted here, so these run in the
     * order they were posted rather than on the caller's thread.
     */
    @NonNull
    private final HandlerWrapper mHandler;
    /**
     * Null when the settings service was not found at construction. getEndpointStateFromSettings
     * then answers INTERNAL_ERROR, and teardown skips it.
     */
    @Nullable
    private final SettingsClient mSettingsClient;
    /**
     * Holds work deferred until the service connects. It is only touched inside runnables posted
     * to mHandler, both when calls are added and when the list is drained.
     */
    private final List<Runnable> mPendingMethods = new ArrayList<>();
    /**
     * Cached result of the server's getServerVersion. -1 means not fetched yet or the last fetch
     * failed, and getServerVersion makes a fresh remote call whenever it sees -1.
     */
    private int mServerVersion;

    /**
     * Builds the default collaborators: a named HandlerWrapper, an asynchronous connection
     * manager, and a SettingsClient only when isSettingsServiceAvailable reports the settings
     * service for this context.
     */
    public EndpointStateClient(@NonNull final Context context) {
        this(context,
             new HandlerWrapper( "EndpointStateClient" ),
            new AsyncServiceConnectionManager(),
            SettingsClient.isSettingsServiceAvailable(context)
                ? new SettingsClient(context) : null
        );
    }

    /**
     * Queues a call to run once the service is connected. The connection check is repeated on
     * mHandler rather than taken from the caller. A connection that completed after the caller's
     * check, and whose drain may already have run, therefore runs the call at once instead of
     * leaving it in the list until a later connection.
     */
    private void addMethodForPostConnectionExecution(final Runnable methodCall) {
        mHandler.post(
        new Runnable()  {
            @Override
            public void run() {
                if ( isRealServiceConnected() )  {
                    Log.i(TAG, "Service Connected already. Executing Immediately.. " +
                               methodCall);
                    methodCall.run();
                }
                else {
                    Log.d(TAG, "Method added.. " + methodCall);
                    mPendingMethods.add(methodCall);
                }
            }
        });
    }

    /**
     * Called from the connection callback. It runs each queued call in the order it was queued,
     * then empties the list. Because the drain is itself posted, calls queued by earlier posts to
     * mHandler are included.
     */
    private void invokePendingMethodsPostConnection() {
        mHandler.post( new Runnable() {
           @Override
           public void run() {
               Log.i(TAG, "Service Connected executing runnables.");
               for ( Runnable r : mPendingMethods ) {
                   Log.i(TAG, "Method executing.. " + r);
                   r.run();
               }
               // The list is cleared after the loop instead of removing entries inside it, since
               // changing the list while the for-each iterator walks it would throw
               // ConcurrentModificationException.
               mPendingMethods.clear();
           }
       });
    }

    /**
     * Indicates whether the Endpoint State Service is available
     *
     * @param context The context to be used
     * @return {@link Boolean#TRUE} if the Endpoint State Service is available,
     * {@link Boolean#FALSE} otherwise
     */
    public static Boolean isEndpointServiceAvailable(@NonNull final Context context) {
        // Checks the same bind intent and permission string that the constructor passes to
        // BaseClient for binding.
        return BaseClient.serviceExists(context, PREFERRED_BIND_INTENT,
                                        "amazon.speech.permission.SEND_DATA_TO_ALEXA");
    }

    /**
     * The list is passed on exactly as the stub received it, so it can be null when the server
     * sends none, even though the parameter is annotated non-null.
     */
    private void postBulkStateRetrieveResult(
            final @NonNull List<EndpointState> endpointStates,
            final StateResult eventResult,
            final @NonNull EndpointStateBulkQueryCallback endpointStateBulkQueryCallback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                endpointStateBulkQueryCallback.onBulkStateQueryRetrievedResult(endpointStates,
                                                                               eventResult);
            }
        });
    }

    /**
     * A null callback is dropped here. This lets createIStateRemovedCallback always build a stub
     * while the caller may still pass no callback.
     */
    private void postStateRemovedResult(final @NonNull EndpointStateIdentifier endpointStateIdentifier,
                                        final @NonNull StateResult eventResult,
                                        final @Nullable EndpointStateRemovedCallback callback) {
        if (callback != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onStateRemovedResult(endpointStateIdentifier, eventResult);
                }
            });
        }
    }

    /**
     * No null check is needed because getEndpointState requires a non-null callback.
     */
    private void postStateRetrievedResult(final @NonNull EndpointStateIdentifier endpointStateIdentifier,
                                          final @NonNull EndpointStatePayload endpointStatePayload,
                                          final @NonNull StateResult eventResult,
                                          final @NonNull EndpointStateRetrieveCallback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onStateRetrievedResult(endpointStateIdentifier, endpointStatePayload, eventResult);
            }
        });
    }

    /**
     * Drops a null callback in the same way as postStateRemovedResult. The stub that calls this is
     * only built when the callback is non-null.
     */
    private void postStateSettingAddedResult(final @NonNull EndpointState endpointState,
                                             final @NonNull StateResult eventResult,
                                             final @Nullable EndpointStateSettingAddedCallback callback) {
        if (callback != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "onStateSettingAddedResult");
                    callback.onStateSettingAddedResult(endpointState, eventResult);
                }
            });
        }
    }

    /**
     * Drops a null callback, so addOrUpdateEndpointState callers may pass none while a stub is
     * still sent to the server.
     */
    private void postStateUpdatedResult(final @NonNull EndpointState endpointState,
                                        final @NonNull StateResult eventResult,
                                        final @Nullable EndpointStateUpdatedCallback callback) {
        if (callback != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onStateUpdatedResult(endpointState, eventResult);
                }
            });
        }
    }

    /**
     * Only AVS_SETTINGS is accepted; any other type throws IllegalArgumentException before
     * anything is sent. The state goes to the server as a Bundle from toBundle, and the reply
     * Bundle is rebuilt with fromBundle in createIStateSettingAddedCallback.
     */
    public void addEndpointStateSetting(
                @NonNull EndpointState endpointState,
                @NonNull EndpointStateType stateType,
                @Nullable EndpointStateSettingAddedCallback callback) {
            if (stateType != EndpointStateType.AVS_SETTINGS) {
                throw new IllegalArgumentException("stateType must be AVS_SETTINGS");
            }
            String namespace = endpointState.getEndpointStateIdentifier().getNamespace();
            String name = endpointState.getEndpointStateIdentifier().getName();
            try {
                Log.d(TAG, "addEndpointStateSetting for namespace= " + namespace + ", name = " + name);
                IStateSettingAddedCallback iCallback = createIStateSettingAddedCallback(callback);
                getService().addEndpointStateSetting(endpointState.toBundle(), iCallback);
            } catch (RemoteException e) {
                Log.e(TAG, "addEndpointStateSetting failed with remote exception"
                    + " namespace: " + namespace
                    + " name: " + name, e);
                if (callback != null) {
                    callback.onStateSettingAddedResult(endpointState, StateResult.INTERNAL_ERROR);
                }
            }
    }

    /**
     * Sends the state with the update type and state type as their enum names. The server's answer
     * arrives later through the stub from createIStateUpdatedCallback, and a RemoteException is
     * reported at once on the calling thread.
     */
    public void addOrUpdateEndpointState(
                    @NonNull EndpointState endpointState,
                    @NonNull UpdateType updateType,
                    @NonNull EndpointStateType stateType,
                    @Nullable EndpointStateUpdatedCallback callback) {
            String namespace = endpointState.getEndpointStateIdentifier().getNamespace();
            String name = endpointState.getEndpointStateIdentifier().getName();
            try {
                Log.d(TAG, "AddOrUpdateEndpointState for namespace= " + namespace + ", name = " + name);
                IStateUpdatedCallback iCallback = createIStateUpdatedCallback(callback);
                getService().updateEndpointState(endpointState, updateType.name(), stateType.name(),
                        iCallback);
            } catch (RemoteException e) {
                Log.e(TAG, "AddOrUpdateEndpointState failed with remote exception"
                    + " namespace: " + namespace
                    + " name: " + name, e);
                if (callback != null) {
                    callback.onStateUpdatedResult(endpointState, StateResult.INTERNAL_ERROR);
                }
            }
    }

    /**
     * The stub is called by the service over Binder. It only maps the result string with
     * StateResult.safeValueOf and posts, so the user's callback runs through mHandler.
     */
    public IStateBulkRetrievedCallback createIStateBulkRetrievedCallback(
            @NonNull final EndpointStateBulkQueryCallback endpointStateBulkQueryCallback) {
        return new IStateBulkRetrievedCallback.Stub() {

            @Override
            public void onResult(@Nullable final List<EndpointState> endpointStates,
                                  @NonNull final String eventResult) {
                final StateResult result = StateResult.safeValueOf(eventResult);
                postBulkStateRetrieveResult(endpointStates, result, endpointStateBulkQueryCallback);
            }
        };
    }

    public IStateRemovedCallback createIStateRemovedCallback(
                @Nullable final EndpointStateRemovedCallback callback ) {
            return new IStateRemovedCallback.Stub() {
                @Override
                public void onResult(@NonNull final EndpointStateIdentifier endpointStateIdentifier,
                                           @NonNull final String eventResult) {
                    final StateResult result = StateResult.safeValueOf(eventResult);
                    postStateRemovedResult(endpointStateIdentifier, result, callback);
                }
            };
    }

    public IStateRetrivedCallback createIStateRetrievedCallback(
                @NonNull final EndpointStateRetrieveCallback callback) {
            return new IStateRetrivedCallback.Stub() {
                @Override
                public void onResult(@NonNull final EndpointStateIdentifier endpointStateIdentifier,
                                     @NonNull final EndpointStatePayload endpointStatePayload,
                                     @NonNull final String eventResult) {
                    final StateResult result = StateResult.safeValueOf(eventResult);
                    postStateRetrievedResult(endpointStateIdentifier, endpointStatePayload, result,
                            callback);
                }
            };
    }

    /**
     * Unlike the other factories, this returns null for a null callback, so the server receives no
     * callback object rather than a stub whose results are discarded.
     */
    public IStateSettingAddedCallback createIStateSettingAddedCallback(
                @Nullable final EndpointStateSettingAddedCallback callback) {
            if (callback == null) {
                return null;
            } else {
                return new IStateSettingAddedCallback.Stub() {
                    @Override
                    public void onResult(@NonNull final Bundle endpointState,
                                         @NonNull final String eventResult) {
                        final StateResult result = StateResult.safeValueOf(eventResult);
                        // The server reports the state as a Bundle, which is rebuilt into an
                        // EndpointState before posting.
                        postStateSettingAddedResult(EndpointState.fromBundle(endpointState), result, callback);
                    }
                };
            }
    }

    public IStateUpdatedCallback createIStateUpdatedCallback(
                @Nullable final EndpointStateUpdatedCallback callback) {
            return new IStateUpdatedCallback.Stub() {
                @Override
                public void onResult(@NonNull final EndpointState endpointState,
                                     @NonNull final String eventResult) {
                    final StateResult result = StateResult.safeValueOf(eventResult);
                    postStateUpdatedResult(endpointState, result, callback);
                }
            };
    }

    /**
     * Lets BaseClient turn the connected binder into the IEndpointStateServer proxy that
     * getService() later returns.
     */
    @Override
    public BaseClientServiceConnection createServiceConnection() {
        return new BaseClientServiceConnection() {
            @Override
            public IEndpointStateServer convertIBinderToService(final IBinder binder) {
                Log.i(TAG, "convertIBinderToService");
                return IEndpointStateServer.Stub.asInterface(binder);
            }
        };
    }

    /**
     * A null type is forwarded as a null name instead of an enum name. On a RemoteException the
     * callback gets a null list and INTERNAL_ERROR directly on the calling thread.
     */
    public void getAllEndpointStates(
                @Nullable EndpointStateType endpointStateType,
                @NonNull EndpointStateBulkQueryCallback endpointStateBulkQueryCallback) {
            try {
                Log.d(TAG, "getAllEndpointStates for stateType" + endpointStateType);
                IStateBulkRetrievedCallback iCallback = createIStateBulkRetrievedCallback(endpointStateBulkQueryCallback);
                getService().getAllEndpointStates(
                        endpointStateType == null ? null : endpointStateType.name(), iCallback);
            } catch (RemoteException e) {
                Log.e(TAG, "getAllEndpointStates failed for stateType" + endpointStateType, e);
                endpointStateBulkQueryCallback.onBulkStateQueryRetrievedResult(null, StateResult.INTERNAL_ERROR);
            }
    }

    /**
     * Asks the server for one state of the given type. A RemoteException gives the callback a null
     * payload with INTERNAL_ERROR on the calling thread.
     */
    public void getEndpointState(
                        @NonNull EndpointStateIdentifier endpointStateIdentifier,
                        @NonNull EndpointStateType endpointStateType,
                        @NonNull EndpointStateRetrieveCallback callback) {
            String nameSpace = endpointStateIdentifier.getNamespace();
            String name = endpointStateIdentifier.getName();
            try {
                Log.d(TAG, "getEndpointState for namespace= " + nameSpace + ", name= " + name);
                IStateRetrivedCallback iCallback = createIStateRetrievedCallback(callback);
                getService().getEndpointState(endpointStateIdentifier, endpointStateType.name(), iCallback);
            } catch (RemoteException e) {
                Log.e(TAG, "getEndointState failed for namespace=" + nameSpace + ", name=" + name,
                               e);
                callback.onStateRetrievedResult(endpointStateIdentifier, null, StateResult.INTERNAL_ERROR);
            }
    }

    /**
     * Unlike the other queries, this reads the value from the settings service rather than the
     * endpoint state server. It first needs the server version, so its work is wrapped in a
     * runnable that runs now if connected, or is queued until the connection.
     */
    public void getEndpointStateFromSettings(
            @NonNull final EndpointStateIdentifier endpointStateIdentifier,
            @NonNull EndpointStateType endpointStateType,
            @NonNull final EndpointStateRetrieveCallback callback) {

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Only a server reporting exactly version 3 is accepted. A failed version fetch
                // leaves -1, so it also yields NOT_SUPPORTED. When the work was deferred, the
                // first version lookup is a synchronous remote call made on mHandler's thread.
                if (getServerVersion() != 3) {
                    Log.e(TAG, "API is not available on server side.. This is not supported." +
                        "Required version: 3. Server Version: " + mServerVersion);
                    callback.onStateRetrievedResult(endpointStateIdentifier, null
                        , StateResult.NOT_SUPPORTED);
                    return;
                }

                if (mSettingsClient == null) {
                    Log.e(TAG, "SettingsClient not available, no endpoint state retrieved");
                    callback.onStateRetrievedResult(
                            endpointStateIdentifier, null, StateResult.INTERNAL_ERROR);
                    return;
                }

                String namespace = endpointStateIdentifier.getNamespace();
                String name = endpointStateIdentifier.getName();


                // The settings key joins namespace and name with a dot: namespace "audio" and name
                // "volume" give "audio.volume".
                String key = namespace + "." + name;

                Log.d(TAG, "getEndpointStateFromSettings for namespace= " + namespace + ", name= "
                        + name);
                // The payload is the setting's string form and the result is always SUCCESS. This
                // callback calls the user directly instead of posting to mHandler.
                SettingsStatusCallback settingsStatusCallback = new SettingsStatusCallback() {
                    @Override
                    public void onResult(@NonNull SettingsData settingsData) {
                        EndpointStatePayload endpointStatePayload =
                                new EndpointStatePayload( settingsData.asString());
                        callback.onStateRetrievedResult(endpointStateIdentifier,
                                endpointStatePayload, StateResult.SUCCESS);
                    }
                };

                mSettingsClient.registerCallback(key, settingsStatusCallback, true);
            }
        };

        // When not connected, the runnable goes through addMethodForPostConnectionExecution, which
        // checks again on mHandler. Otherwise it runs on the calling thread.
        if (!isRealServiceConnected())
        {
            Log.i(TAG, "Deferring execution... until service connection can be established " +
                runnable);
            addMethodForPostConnectionExecution(runnable);
        }
        else {
            runnable.run();
        }
    }

    /**
     * Returns the cached version once known. On -1 it makes a remote call. A RemoteException or a
     * ReturnValueMethodInvocationException is logged and leaves -1, so this returns -1 and the
     * next call tries again.
     */
    public int getServerVersion() {
        if (mServerVersion == -1) {
            try {
                Log.d(TAG, "getServerVersion");
                mServerVersion = getService().getServerVersion();
            } catch (RemoteException e) {
                Log.e(TAG, "getServerVersion failed with remote exception " + e);
                mServerVersion = -1;
            } catch (BaseClient.ReturnValueMethodInvocationException e) {
                Log.e(TAG, "getServerVersion failed with ReturnValueMethodInvocationException "
                    + "exception " + e);
                mServerVersion = -1;
            }
            Log.i(TAG, "returning version " + mServerVersion);
        } else {
            Log.d(TAG, "returning cached server version " + mServerVersion);
        }
        return mServerVersion;
    }

    /**
     * Follows the same pattern as the other calls: a stub is always built, and a null callback is
     * skipped both when the result is posted and on a RemoteException.
     */
    public void removeEndpointState(
            @NonNull EndpointStateIdentifier identifier,
            @NonNull EndpointStateType stateType,
            @Nullable EndpointStateRemovedCallback callback) {
            String namespace = identifier.getNamespace();
            String name = identifier.getName();
            try {
                Log.d(TAG, "removeState for namespace= " + namespace + ", name = " + name);
                IStateRemovedCallback iCallback = createIStateRemovedCallback(callback);
                getService().removeEndpointState(identifier, stateType.name(), iCallback);
            } catch (RemoteException e) {
                Log.e(TAG, "removeEndpointState failed for namespace= " + namespace
                    + ", name= " + name, e);
                if (callback != null) {
                    callback.onStateRemovedResult(identifier, StateResult.INTERNAL_ERROR);
                }
            }
    }

    /**
     * Synchronized like the inherited teardown. It runs the base teardown first, then tears down
     * the settings client if one was created.
     */
    @Override
    public synchronized void teardown() {
        super.teardown();
        if (mSettingsClient != null) {
            mSettingsClient.teardown();
        }
    }

    /**
     * Stores the collaborators and sets mServerVersion to -1 so that the first getServerVersion
     * call queries the server. The connection callback registered here is the only code shown that
     * drains mPendingMethods; without it, deferred settings queries would never run.
     */
    public EndpointStateClient(
            @NonNull final Context context,
            @NonNull final HandlerWrapper handler,
            @NonNull final ServiceConnectionManager serviceConnectionManager,
            @Nullable final SettingsClient settingsClient ) {
        super(IEndpointStateServer.class, context, PREFERRED_BIND_INTENT,
            "amazon.speech.permission.SEND_DATA_TO_ALEXA", serviceConnectionManager);
        mContext = context;
        mHandler = handler;
        mSettingsClient = settingsClient;
        mServerVersion = -1;
        // Run the deferred calls once the service connects
        serviceConnectionManager.addCallback(new ServiceConnectionManager.Callback() {
            @Override
            public void onServiceConnected()  {
                Log.d(TAG, "SERVICE CONNECTED");
                invokePendingMethodsPostConnection();
            }
        });
    }
}
