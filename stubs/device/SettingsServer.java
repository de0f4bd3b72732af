// Stand-in for the device's settings service, the speech service's side of SettingsClient.
package device;

import amazon.speech.simclient.settings.ISettingsCallback;
import amazon.speech.simclient.settings.ISimClientSettingsServer;
import amazon.speech.simclient.settings.SettingsData;

import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the device's settings and tells the callbacks registered for a setting each change.
 * Endpoint states are settings too, named "namespace.name": one that was never set reads as the
 * endpoint state service's default (not entitled, {@code {}}, for the benefits).
 */
public class SettingsServer extends ISimClientSettingsServer.Stub {
    public static final String ACTION = "amazon.speech.simclient.settings.BIND";

    private final List<String> mSent;
    private final Map<String, Object> mValues = new HashMap<>();
    private final Map<String, List<ISettingsCallback>> mCallbacks = new HashMap<>();

    public SettingsServer(List<String> sent) {
        mSent = sent;
    }

    /**
     * Changes a setting, as the device does, and tells its registered callbacks.
     */
    public void set(String name, Object value) throws RemoteException {
        final List<ISettingsCallback> callbacks;
        synchronized (this) {
            mValues.put(name, value);
            callbacks = new ArrayList<>(callbacksOf(name));
        }
        for (ISettingsCallback callback : callbacks) {
            callback.onResult(new SettingsData(name, value));
        }
    }

    @Override
    public void registerCallback(String name, ISettingsCallback callback, boolean sendCurrentValue)
            throws RemoteException {
        mSent.add("registerCallback " + name);
        final Object value;
        synchronized (this) {
            if (indexOf(name, callback.asBinder()) < 0) {
                callbacksOf(name).add(callback);
            }
            value = valueOf(name);
        }
        if (sendCurrentValue && value != null) {
            callback.onResult(new SettingsData(name, value));
        }
    }

    @Override
    public synchronized void unregisterCallback(String name, ISettingsCallback callback) {
        mSent.add("unregisterCallback " + name);
        final int index = indexOf(name, callback.asBinder());
        if (index >= 0) {
            callbacksOf(name).remove(index);
        }
    }

    private Object valueOf(String name) {
        if (mValues.containsKey(name)) {
            return mValues.get(name);
        }
        return EndpointStateService.defaultPayload(name.substring(name.lastIndexOf('.') + 1));
    }

    private List<ISettingsCallback> callbacksOf(String name) {
        List<ISettingsCallback> callbacks = mCallbacks.get(name);
        if (callbacks == null) {
            callbacks = new ArrayList<>();
            mCallbacks.put(name, callbacks);
        }
        return callbacks;
    }

    /** Callbacks are told apart by their binder, as across processes. */
    private int indexOf(String name, IBinder binder) {
        final List<ISettingsCallback> callbacks = callbacksOf(name);
        for (int i = 0; i < callbacks.size(); i++) {
            if (callbacks.get(i).asBinder() == binder) {
                return i;
            }
        }
        return -1;
    }
}
