package amazon.speech.simclient.common;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds a client to its service and tells the registered callbacks each time the service
 * connects.
 */
public abstract class ServiceConnectionManager {

    /**
     * Told each time the service connects.
     */
    public interface Callback {
        void onServiceConnected();
    }

    /**
     * Told once, on the next connection (or at once when the service is already connected), and
     * then dropped.
     */
    public abstract static class AutoDisconnectCallback implements Callback {
        @Override
        public final void onServiceConnected() {
            onOneTimeServiceConnected();
        }

        public abstract void onOneTimeServiceConnected();
    }

    private final List<Callback> mCallbacks = new ArrayList<>();
    private boolean mConnected;

    /**
     * Starts binding {@code connection} to the service that {@code intent} names.
     *
     * @return false when the service can't be bound
     */
    public abstract boolean connect(Context context, Intent intent, ServiceConnection connection);

    /**
     * Unbinds {@code connection}.
     */
    public abstract void disconnect(Context context, ServiceConnection connection);

    public void addCallback(Callback callback) {
        final boolean connected;
        synchronized (this) {
            connected = mConnected;
            if (!connected || !(callback instanceof AutoDisconnectCallback)) {
                mCallbacks.add(callback);
            }
        }
        if (connected) {
            callback.onServiceConnected();
        }
    }

    /**
     * Runs the callbacks in the order they were added; one-time callbacks are dropped first.
     */
    void notifyConnected() {
        final List<Callback> callbacks;
        synchronized (this) {
            mConnected = true;
            callbacks = new ArrayList<>(mCallbacks);
            mCallbacks.removeIf(callback -> callback instanceof AutoDisconnectCallback);
        }
        for (Callback callback : callbacks) {
            callback.onServiceConnected();
        }
    }

    synchronized void notifyDisconnected() {
        mConnected = false;
    }
}
