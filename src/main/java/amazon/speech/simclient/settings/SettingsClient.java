/*
 * Binds to the settings service and lets callers listen to named settings. Each pair of setting
 * name and listener is wrapped once in a binder callback and kept in a two-level map. The same
 * wrapper is handed to the service both when registering and when unregistering. Values the
 * service pushes arrive on the wrapper and are posted through the handler wrapper, so listeners
 * run on that handler's thread, the main looper by default. A RemoteException from a service call
 * becomes a REMOTE_EXCEPTION status.
 */
package amazon.speech.simclient.settings;

import amazon.speech.simclient.common.AsyncServiceConnectionManager;
import amazon.speech.simclient.common.BaseClient;
import amazon.speech.simclient.common.HandlerWrapper;
import amazon.speech.simclient.common.InvocationStatus;
import amazon.speech.simclient.common.ServiceConnectionManager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Listens to the device's settings through the speech service's settings side.
 */
public class SettingsClient extends BaseClient<ISimClientSettingsServer> {
    private static final String TAG = "SPCH-" + SettingsClient.class.getSimpleName();

    static final Intent BIND_INTENT = new Intent("amazon.speech.simclient.settings.BIND");

    /** Values are posted here, so callbacks run on this handler's thread. */
    private final HandlerWrapper mHandler;

    /**
     * The binder callback registered for each setting name and callback, so that unregistering
     * hands the service the same one.
     */
    private final Map<String, Map<SettingsStatusCallback, ISettingsCallback>> mCallbacks =
            new HashMap<>();

    public SettingsClient(Context context) {
        this(context, new HandlerWrapper(new Handler(Looper.getMainLooper())),
                new AsyncServiceConnectionManager());
    }

    public SettingsClient(Context context, HandlerWrapper handler,
            ServiceConnectionManager manager) {
        super(ISimClientSettingsServer.class, context, BIND_INTENT,
                "amazon.speech.permission.SEND_DATA_TO_ALEXA", manager);
        mHandler = handler;
    }

    /**
     * @return true when the speech service's settings side exists
     */
    public static boolean isSettingsServiceAvailable(Context context) {
        return serviceExists(context, BIND_INTENT, "amazon.speech.permission.SEND_DATA_TO_ALEXA");
    }

    @Override
    public BaseClientServiceConnection createServiceConnection() {
        return new BaseClientServiceConnection() {
            @Override
            public ISimClientSettingsServer convertIBinderToService(IBinder service) {
                return ISimClientSettingsServer.Stub.asInterface(service);
            }
        };
    }

    /**
     * Tells {@code callback} each change of the named setting, and its current value at once
     * when {@code sendCurrentValue} is true.
     */
    public InvocationStatus registerCallback(String name, SettingsStatusCallback callback,
            boolean sendCurrentValue) {
        if (name == null || callback == null) {
            Log.e(TAG, "Setting name or callback is null");
            return InvocationStatus.INVALID_INPUT;
        }
        final ISettingsCallback binderCallback;
        // The lock covers only the map lookup and insert. The service call runs outside it, so a
        // slow binder call does not hold up other registrations.
        synchronized (mCallbacks) {
            Map<SettingsStatusCallback, ISettingsCallback> callbacks = mCallbacks.get(name);
            if (callbacks == null) {
                callbacks = new HashMap<>();
                mCallbacks.put(name, callbacks);
            }
            // Registering the same listener twice for one name reuses its wrapper. The service
            // gets the same binder again rather than a second one, and one unregister removes the
            // pair from the map.
            ISettingsCallback registered = callbacks.get(callback);
            if (registered == null) {
                registered = createISettingsCallback(callback);
                callbacks.put(callback, registered);
            }
            binderCallback = registered;
        }
        try {
            // The map entry stays even if this call throws RemoteException, so a later unregister
            // for the pair still finds it.
            getService().registerCallback(name, binderCallback, sendCurrentValue);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException registering for setting " + name, e);
            return InvocationStatus.REMOTE_EXCEPTION;
        }
        return InvocationStatus.SUCCESS;
    }

    /**
     * Stops telling {@code callback} of the named setting.
     *
     * @return INVALID_INPUT when the callback is not registered for that name
     */
    public InvocationStatus unregisterCallback(String name, SettingsStatusCallback callback) {
        // Null arguments are not rejected here. HashMap accepts null keys, so a null name or
        // listener simply finds nothing and leads to INVALID_INPUT.
        final ISettingsCallback binderCallback;
        synchronized (mCallbacks) {
            final Map<SettingsStatusCallback, ISettingsCallback> callbacks = mCallbacks.get(name);
            binderCallback = callbacks == null ? null : callbacks.remove(callback);
            // Drops a name's inner map once its last listener is gone, so the outer map holds no
            // empty entries.
            if (callbacks != null && callbacks.isEmpty()) {
                mCallbacks.remove(name);
            }
        }
        // Example: unregistering a listener under a name that has no entry, or that has an entry
        // without that listener, yields null here. Nothing is sent and INVALID_INPUT is returned.
        if (binderCallback == null) {
            Log.e(TAG, "No callback registered for setting " + name);
            return InvocationStatus.INVALID_INPUT;
        }
        try {
            // The pair was already removed from the map above, so even on RemoteException it is no
            // longer tracked locally.
            getService().unregisterCallback(name, binderCallback);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException unregistering from setting " + name, e);
            return InvocationStatus.REMOTE_EXCEPTION;
        }
        return InvocationStatus.SUCCESS;
    }

    private ISettingsCallback createISettingsCallback(final SettingsStatusCallback callback) {
        // Each wrapper is a local Stub, so the service reaches onResult through binder on a thread
        // of this process; the post moves delivery to the handler.
        return new ISettingsCallback.Stub() {
            @Override
            public void onResult(final SettingsData settings) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(settings);
                    }
                });
            }
        };
    }
}
