package com.amazon.timesequencebuilder.client;

import amazon.speech.simclient.common.AsyncServiceConnectionManager;
import amazon.speech.simclient.common.BaseClient;
import amazon.speech.simclient.common.ServiceConnectionManager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.amazon.timesequencebuilder.api.IEntryProcessedCallback;
import com.amazon.timesequencebuilder.api.ITimeSequenceBuilderServer;
import com.amazon.timesequencebuilder.api.TimeSequenceEntry;
import com.amazon.timesequencebuilder.client.utils.LogTag;

import java.lang.ref.WeakReference;

/**
 * Internal service client for interacting with the TimeSequenceBuilder. It is the 'raw'
 * representation of the client.
 *
 * It persists connection state for the lifecycle of the Client it is wrapped in.
 *
 * This class maintains a weak reference to the context that was passed on contruction, so it can make
 * service-exists calls.  This likely will be the application context.
 */
class InternalServiceClient extends BaseClient<ITimeSequenceBuilderServer> {
    private static final String TAG = LogTag.forClass(InternalServiceClient.class);

    /**
     * This permission is preferred when choosing the connection permission, and the service-exists
     * probe always checks it.
     */
    private static final String TSB_PRIVACY_CHECK_PERMISSION = "com.amazon.timesequencebuilder.EMIT_TSB_ENTRIES";
    /**
     * This is the fallback connection permission, used only when the caller lacks the TSB
     * permission.
     */
    private static final String AMA_PRIVACY_CHECK_PERMISSION = "amazon.speech.permission.SEND_DATA_TO_ALEXA";

    /**
     * The same intent is passed to BaseClient for binding and used by the existence probe, so both
     * target the same action.
     */
    @VisibleForTesting
    static final Intent BIND_INTENT = new Intent("com.amazon.timesequencebuilder.BIND");

    @NonNull
    private final WeakReference<Context> mContextWeakReference;

    @NonNull
    private final ServiceExistsWrapper mServiceExistsWrapper;

    /**
     * The callback is stateless, so one instance is created per client and passed with every
     * submission.
     */
    @NonNull
    private final IEntryProcessedCallback mEntryProcessedCallback = new EntryProcessedBinderCallback();

    /**
     * Constructor for the internal service client, which maintains an internal reference to the
     * context via a weak reference.
     *
     * @param context The context to weakly persist.
     * @param serviceConnectionManager used for connection orchestration
     * @param serviceExistsWrapper wrapper for checking the current device for existence of TSB service
     * @param permission used for estabishing a service connection
     */
    @VisibleForTesting
    public InternalServiceClient (
            @Nullable Context context,
            @NonNull ServiceConnectionManager serviceConnectionManager,
            @NonNull ServiceExistsWrapper serviceExistsWrapper,
            @NonNull String permission) {
        super(ITimeSequenceBuilderServer.class, context, BIND_INTENT, permission, serviceConnectionManager);

        // The context is held weakly so this client never keeps it alive. A null or collected
        // context makes ableToSubmit fail, so requests are dropped with a warning.
        mContextWeakReference = new WeakReference<>(context);
        mServiceExistsWrapper = serviceExistsWrapper;
    }

    /**
     * Reusable check that will confirm that conditions are right for making a submission.
     *
     * @return True if conditions are right.
     */
    private boolean ableToSubmit() {
        // This is re-read on every call because the context can be collected between calls.
        Context context = mContextWeakReference.get();
        if (context == null) {
            Log.w(TAG, "Context is null, cannot create association - is this application being shut down?");
            return false;
        }
        // This is checked before every RPC, so on a device without the service the request is
        // logged and skipped rather than sent through getService().
        if (!mServiceExistsWrapper.isTSBServiceAvailable(context)) {
            Log.w(TAG, "TSB Service is not available on this device, cannot submit");
            return false;
        }

        return true;
    }

    /**
     * Orchestrate a call to the remote server to create an association between segment ids.
     *
     * @param associateFromSegmentId The initial segment ID used in the creation of the association.
     * @param associateToSegmentId The secondary segment ID used in the creation of the association.
     */
    public void createAssociation(@NonNull String associateFromSegmentId, @NonNull String associateToSegmentId) {
        // When the checks fail, the request is dropped with only a log line and is never retried.
        if (ableToSubmit()) {
            try {
                Log.i(TAG, "Creating association: " + associateFromSegmentId + " --> " + associateToSegmentId);
                getService().createSegmentIdAssociation(associateFromSegmentId, associateToSegmentId);
            } catch (RemoteException e) {
                Log.e(TAG, "Could not submit entry due to RemoteException", e);
            }
        }
    }

    @Override
    public BaseClient<ITimeSequenceBuilderServer>.BaseClientServiceConnection createServiceConnection() {
        // This turns the raw binder delivered on connection into the typed AIDL interface.
        return new BaseClient<ITimeSequenceBuilderServer>.BaseClientServiceConnection() {
            @Override
            public ITimeSequenceBuilderServer convertIBinderToService(IBinder binder) {
                return ITimeSequenceBuilderServer.Stub.asInterface(binder);
            }
        };
    }

    /**
     * Orchestration method to invoke RPC to remote server when submitted a time series entry.
     *
     * @param timeSequenceEntry The time series entry we wish to be stored by the TimeSequenceBuilderService
     */
    public void submitEntry(@NonNull TimeSequenceEntry timeSequenceEntry) {
        if (ableToSubmit()) {
            try {
                Log.i(TAG, "Submitting " + timeSequenceEntry.toString());
                // 1 is the protocol version sent to the server
                getService().submitEntry(1, mEntryProcessedCallback, timeSequenceEntry);
            } catch (RemoteException e) {
                Log.e(TAG, "Could not submit entry due to RemoteException", e);
            }
        }
    }

    /**
     * Class wrapper for basic service checks against TSB - keys of this operation are the package manager
     * as well as the tsb-specific bind intent.
     */
    @VisibleForTesting
    public static class ServiceExistsWrapper {
        /**
         * The probe always uses the TSB permission, whichever permission the client actually
         * connects with.
         */
        public boolean isTSBServiceAvailable(@NonNull Context context) {
            return serviceExists(context, InternalServiceClient.BIND_INTENT, TSB_PRIVACY_CHECK_PERMISSION);
        }
    }

    /**
     * Factory class for creating instance of this internal client.
     */
    public static class Factory {
        /**
         * This overload uses the default existence probe.
         */
        public InternalServiceClient create(@NonNull Context context) {
            return create(context, new ServiceExistsWrapper());
        }

        public InternalServiceClient create(@NonNull Context context, @NonNull ServiceExistsWrapper serviceExistsWrapper) {
            String permission;

            //Connection to TSB is permissibly connected from itself. If that's the caller, then use the hardcoded permission.
            int result = context.checkCallingOrSelfPermission(TSB_PRIVACY_CHECK_PERMISSION);

            // When both permissions are held, the TSB one wins.
            if (result == PackageManager.PERMISSION_GRANTED) {
                permission = TSB_PRIVACY_CHECK_PERMISSION;
            } else {
                // This is reached only when the TSB permission is missing.
                result = context.checkCallingOrSelfPermission(AMA_PRIVACY_CHECK_PERMISSION);
                if (result == PackageManager.PERMISSION_GRANTED) {
                    permission = AMA_PRIVACY_CHECK_PERMISSION;
                } else {
                    // A caller holding neither permission never gets a client. acquireClient does
                    // not catch this, so it surfaces on the handler thread running the request.
                    throw new SecurityException("Communication with TSB requires either " + TSB_PRIVACY_CHECK_PERMISSION + " or " + AMA_PRIVACY_CHECK_PERMISSION);
                }
            }
            // Each client gets its own async connection manager.
            return new InternalServiceClient(context, new AsyncServiceConnectionManager(), serviceExistsWrapper, permission);
        }
    }
}
