package com.amazon.alexa.android.extension.discovery;

import android.graphics.Rect;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;
import android.view.Surface;

import com.amazon.alexaext.ActivityDescriptor;
import com.amazon.alexaext.SessionDescriptor;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * This client's connection to the service of one extension URI, shared by every listener that
 * connected to it. Once bound, it registers with the service, which asks its client id
 * (getState) and answers with onResult: 0 when it accepts the client, else a failure code, as
 * reportRejected and notifyStatus report failures too. The service sends a message to one listener
 * with dispatchMessage, naming the listener's id, and to all of them with receiveText. Listeners
 * hear everything on the connection's handler.
 */
public final class ExtensionConnection extends RemoteClientStub {
    private static final String TAG = "ExtensionMultiplexClnt";
    /** The version of the protocol this client speaks. */
    private static final int PROTOCOL_VERSION = 1;
    private static final AtomicInteger sLastConnectionId = new AtomicInteger();

    public final ExtensionMultiplexClient client;
    public final String serviceUri;
    public final Handler handler;
    public final int connectionId = sLastConnectionId.incrementAndGet();
    public final int clientId = ExtensionMultiplexClient.secureRandom.nextInt();
    public final Set<ConnectionListener> listeners = new CopyOnWriteArraySet<>();
    /** The bound service and its binder; null until bound and after the connection closes. */
    public volatile RemoteService service;
    public volatile IBinder serviceBinder;
    private volatile boolean mRegistered;

    public ExtensionConnection(ExtensionMultiplexClient client, String serviceUri, Looper looper) {
        this.client = client;
        this.serviceUri = serviceUri;
        this.handler = new Handler(looper);
    }

    /** A listener added after the service accepted this client hears onConnect at once. */
    public void addListener(ConnectionListener listener) {
        if (listeners.add(listener) && mRegistered) {
            handler.post(() -> listener.onConnect(serviceUri));
        }
    }

    public boolean removeListener(ConnectionListener listener) {
        return listeners.remove(listener);
    }

    /** The service is bound: this client registers with it. */
    void onServiceConnected(IBinder binder) {
        serviceBinder = binder;
        service = RemoteServiceStub.asInterface(binder);
        try {
            service.registerClient(this, null);
        } catch (RemoteException e) {
            handler.post(new ServiceActionTask(this, -100, "Registration failed: " + e, 0));
        }
    }

    /** The service's process is gone. */
    void onServiceDisconnected() {
        client.connections.onServiceDied(this, serviceUri);
    }

    /**
     * Sends {@code message} to the service from {@code listener}, as the client {@code clientId};
     * it is dropped when no service is bound.
     */
    public void registerExtension(ConnectionListener listener, int clientId, String message)
            throws RemoteException {
        final RemoteService bound = service;
        if (bound != null) {
            bound.sendEvent(clientId, listener.getID(), message);
        }
    }

    /** Offers the service {@code listener}'s resource to draw on; dropped when none is bound. */
    public void sendResourceAvailable(ConnectionListener listener, int clientId, Surface surface,
            Rect rect, String resourceId) throws RemoteException {
        final RemoteService bound = service;
        if (bound != null) {
            bound.onResourceAvailable(clientId, listener.getID(), surface, rect, resourceId);
        }
    }

    /** Tells the service the resource is gone; dropped when none is bound. */
    public void sendResourceUnavailable(int clientId, int id, String resourceId)
            throws RemoteException {
        final RemoteService bound = service;
        if (bound != null) {
            bound.onResourceUnavailable(clientId, id, resourceId);
        }
    }

    /**
     * The service died: the listeners hear the failure, and the connection is dropped, so a later
     * connect binds anew.
     */
    public void closeWithError(int code, String reason) {
        mRegistered = false;
        service = null;
        serviceBinder = null;
        handler.post(() -> {
            dispatchConnectionFailure(code, reason);
            listeners.clear();
            client.removeConnection(this);
        });
    }

    /** Leaves the service; the remaining listeners hear that the connection closed. */
    public void close() {
        mRegistered = false;
        final RemoteService bound = service;
        service = null;
        serviceBinder = null;
        if (bound != null) {
            try {
                bound.unregisterClient(this, "Exit");
            } catch (RemoteException e) {
                Log.w(TAG, "Service gone while closing " + serviceUri, e);
            }
        }
        for (ConnectionListener listener : listeners) {
            handler.post(new DisconnectTask(this, listener, 0));
        }
    }

    /** Tells {@code listener} the connection closed and lets it go. */
    public void disconnect(ConnectionListener listener) {
        listeners.remove(listener);
        try {
            listener.onConnectionClosed(serviceUri, "Connection closed");
        } catch (Exception e) {
            Log.w(TAG, "Failed to notify client of closed connection:" + serviceUri, e);
        }
    }

    public void dispatchConnectionFailure(int code, String message) {
        for (ConnectionListener listener : listeners) {
            try {
                listener.onConnectionFailure(serviceUri, code, message);
            } catch (Exception e) {
                Log.w(TAG, "Unhandled connection failure for service:" + serviceUri, e);
            }
        }
    }

    /** Hands {@code message} to the listener whose id is {@code id}. */
    public void dispatchMessage(int id, String message) {
        for (ConnectionListener listener : listeners) {
            if (listener.getID() == id) {
                listener.onMessage(serviceUri, message);
            }
        }
    }

    /** Hands an activity's {@code message} to the listener whose id is {@code id}. */
    public void postEvent(ActivityDescriptor descriptor, int id, String message) {
        for (ConnectionListener listener : listeners) {
            if (listener.getID() == id) {
                listener.onMessage(descriptor, message);
            }
        }
    }

    /** Tells the listeners that a message of an activity failed, with its failure text. */
    public void dispatchMessageFailure(ActivityDescriptor descriptor, int code, String message) {
        for (ConnectionListener listener : listeners) {
            listener.onMessageFailure(descriptor, code, message, null);
        }
    }

    public void dispatchEvent(int id, ActivityDescriptor descriptor, int type, String message,
            String extra) {
        postEvent(descriptor, id, message);
    }

    @Override
    public boolean isSupported(int version) {
        return version == PROTOCOL_VERSION;
    }

    @Override
    public int getState() {
        return clientId;
    }

    @Override
    public void onResult(int result, String message) {
        if (result != 0) {
            handler.post(new ServiceActionTask(this, result, message, 0));
            return;
        }
        mRegistered = true;
        for (ConnectionListener listener : listeners) {
            handler.post(() -> listener.onConnect(serviceUri));
        }
    }

    @Override
    public void reportRejected(int id, String message) {
        handler.post(new ServiceActionTask(this, id, message, 0));
    }

    @Override
    public void notifyStatus(int status, String message) {
        handler.post(new ServiceActionTask(this, status, message, 0));
    }

    @Override
    public void dispatchMessage(int id, int type, String message, String extra) {
        handler.post(new ServiceActionTask(this, id, message, 1));
    }

    @Override
    public void receiveText(String text) {
        for (ConnectionListener listener : listeners) {
            handler.post(new ServiceActionTask(this, listener.getID(), text, 1));
        }
    }

    @Override
    public void notifyText(String text) {
        receiveText(text);
    }

    /** The service ends the connection. */
    @Override
    public void exit() {
        handler.post(() -> client.removeConnection(this));
    }

    // The activity and session calls below have no counterpart in this client's listeners or in
    // the service interface: they are logged only.

    public void startActivity(ActivityDescriptor descriptor, int id) {
        logActivityCall("startActivity", descriptor);
    }

    public void resumeActivity(ActivityDescriptor descriptor, int id) {
        logActivityCall("resumeActivity", descriptor);
    }

    public void stopActivity(ActivityDescriptor descriptor, int id) {
        logActivityCall("stopActivity", descriptor);
    }

    public void focusActivity(ActivityDescriptor descriptor, int id) {
        logActivityCall("focusActivity", descriptor);
    }

    public void unfocusActivity(ActivityDescriptor descriptor, int id) {
        logActivityCall("unfocusActivity", descriptor);
    }

    public void updateActivity(ActivityDescriptor descriptor, int id, String message) {
        logActivityCall("updateActivity", descriptor);
    }

    public void detachActivity(ActivityDescriptor descriptor, int id, String message) {
        logActivityCall("detachActivity", descriptor);
    }

    public void attachSurface(int id, ActivityDescriptor descriptor, Surface surface, Rect rect,
            String message) {
        logActivityCall("attachSurface", descriptor);
    }

    public void startSession(int id, SessionDescriptor session) {
        logActivityCall("startSession", session);
    }

    public void endSession(int id, SessionDescriptor session) {
        logActivityCall("endSession", session);
    }

    private void logActivityCall(String call, Object descriptor) {
        Log.i(TAG, call + " " + descriptor + " on " + serviceUri);
    }
}
