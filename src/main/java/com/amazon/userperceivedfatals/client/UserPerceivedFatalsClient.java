/*
 * Sends fatal-metric entries and interaction-owner assignments to a remote service through a
 * binder interface. Each constructor hands a fixed bind intent and a signature permission to the
 * base client, and createServiceConnection turns the bound IBinder into the server proxy. Each
 * public call first runs ableToSubmit, which checks the context and whether the service exists.
 * Only after that does the call log and use the proxy from getService. A refused or failed call is
 * logged and dropped without informing the caller.
 */
package com.amazon.userperceivedfatals.client;

import amazon.speech.simclient.common.AsyncServiceConnectionManager;
import amazon.speech.simclient.common.BaseClient;
import amazon.speech.simclient.common.ServiceConnectionManager;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amazon.userperceivedfatals.api.IEntryProcessedCallback;
import com.amazon.userperceivedfatals.api.IUserPerceivedFatalsServer;
import com.amazon.userperceivedfatals.api.UserPerceivedFatalsMetricEntry;
import com.amazon.userperceivedfatals.client.utils.LogTag;

import java.lang.ref.WeakReference;
import java.util.List;

public class UserPerceivedFatalsClient extends BaseClient<IUserPerceivedFatalsServer> {
    private static final String TAG = LogTag.forClass(UserPerceivedFatalsClient.class);

    static final String BIND_ACTION = "com.amazon.userperceivedfatals.BIND";
    static final String SIGNATURE_PERMISSION = "com.amazon.userperceivedfatals.EMIT_UPF_ENTRIES";
    /**
     * A single static intent is used both for binding and for the existence check, so both always
     * target the same action.
     */
    static final Intent BIND_INTENT = new Intent(BIND_ACTION);

    @NonNull
    private final IEntryProcessedCallback entryProcessedCallback = new EntryProcessedBinderCallback();

    @NonNull
    private final WeakReference<Context> contextWeakReference;

    @NonNull
    private final ServiceExistsWrapper serviceExistsWrapper;

    public UserPerceivedFatalsClient(@Nullable final Context context,
            @NonNull final ServiceConnectionManager serviceConnectionManager,
            @NonNull final ServiceExistsWrapper serviceExistsWrapper) {
        super(IUserPerceivedFatalsServer.class, context, BIND_INTENT, SIGNATURE_PERMISSION,
                serviceConnectionManager);
        // The context is held weakly so this client does not keep it alive. A null or collected
        // context makes every later call refuse to submit.
        this.contextWeakReference = new WeakReference<>(context);
        this.serviceExistsWrapper = serviceExistsWrapper;
    }

    public UserPerceivedFatalsClient(@NonNull final Context context) {
        this(context, new AsyncServiceConnectionManager(),
                new ServiceExistsWrapper());
    }

    /**
     * Runs before each remote call. It returns false, after logging a warning, when the context is
     * gone or when the static existence check fails.
     */
    private boolean ableToSubmit() {
        final Context context = contextWeakReference.get();
        if (context == null) {
            Log.w(TAG, "Context is null, cannot create association - is this application"
                    + " being shut down?");
            return false;
        }
        if (!serviceExistsWrapper.isUPFServiceAvailable(context)) {
            Log.w(TAG, "UPF Service is not available on this device, cannot submit");
            return false;
        }
        return true;
    }

    @NonNull
    @Override
    public BaseClientServiceConnection createServiceConnection() {
        // The anonymous connection only converts the bound binder into the server proxy through
        // the generated stub.
        return new BaseClientServiceConnection() {

            @Override
            public IUserPerceivedFatalsServer convertIBinderToService(final IBinder iBinder) {
                return IUserPerceivedFatalsServer.Stub.asInterface(iBinder);
            }
        };
    }

    public void setInteractionIdOwnerComponent(final String interactionId,
            @NonNull final List<String> componentNames) {

        // If the check fails, the owner assignment is dropped after an error log, and the caller
        // gets no signal.
        if (!ableToSubmit()) {
            Log.e(TAG,
                    "Not able to set interaction owner: interactionId = " + interactionId +
                            ", components: " +
                            componentNames.toString());
            return;
        }

        try {
            Log.i(TAG,
                    "set interaction owner: interaction: " + interactionId +
                            ", components: " +
                            componentNames.toString());
            getService().setInteractionIdOwnerComponent(interactionId, componentNames);
        } catch (final RemoteException e) {
            Log.e(TAG, "Could not set interaction owner due to RemoteException", e);
        }
    }

    public void submitEntry(@NonNull final UserPerceivedFatalsMetricEntry entry) {
        // Uses the same check as the owner call; a refused entry is logged and dropped.
        if (!ableToSubmit()) {
            Log.e(TAG, "Not able to submit " + entry);
            return;
        }

        try {
            Log.i(TAG, "Submitting " + entry);
            getService().submitEntry(1,
                    entryProcessedCallback, entry);
        } catch (final RemoteException e) {
            Log.e(TAG, "Could not submit entry due to RemoteException", e);
        }
    }

    /**
     * Wraps the static serviceExists check in an instance method, which makes it replaceable
     * through the three-argument constructor.
     */
    public static class ServiceExistsWrapper {
        public boolean isUPFServiceAvailable(@NonNull final Context context) {
            return serviceExists(context, BIND_INTENT, SIGNATURE_PERMISSION);
        }
    }
}
