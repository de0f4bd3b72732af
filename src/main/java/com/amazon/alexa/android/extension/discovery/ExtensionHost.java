package com.amazon.alexa.android.extension.discovery;

import android.graphics.Rect;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;
import android.view.Surface;

/**
 * The binder an extension's service returns to its clients: they register with it and it hands
 * their calls to the extension, its {@link #listener}, on its handler. Each host is listed in
 * {@link ClientRegistry} under its extension.
 */
public class ExtensionHost extends RemoteServiceStub {
    private static final String TAG = "ExtensionMultiplexSvc";
    /** The version of the protocol this host speaks. */
    private static final int PROTOCOL_VERSION = 1;

    public volatile ServiceListener listener;
    public final String name;
    public final Handler handler;
    /** The registered clients, each with its endpoint as cookie. */
    public final ClientDeathRecipient clients = new ClientDeathRecipient(this);

    public ExtensionHost(ClientToken extension, Looper looper) {
        listener = extension;
        name = extension.getName();
        handler = new Handler(looper);
        ClientRegistry.INSTANCE.clients.register(this, extension);
    }

    /** Accepts a client of this protocol version under the id it names (getState). */
    @Override
    public void registerClient(RemoteClient client, String token) throws RemoteException {
        if (!client.isSupported(PROTOCOL_VERSION)) {
            client.reportRejected(0, "Service rejected.");
            return;
        }
        final DiscoveryEndpoint endpoint = new DiscoveryEndpoint(this, client, client.getState());
        clients.register(client, endpoint);
        client.onResult(0, name);
        handler.post(new ConnectionEventRunnable(this, endpoint, name, 1));
    }

    @Override
    public void unregisterClient(RemoteClient client, String reason) {
        final DiscoveryEndpoint endpoint = endpointOf(client.asBinder());
        if (endpoint != null) {
            clients.unregister(client);
            handler.post(new ConnectionEventRunnable(this, endpoint, reason, 0));
        }
    }

    @Override
    public void sendEvent(int clientId, int id, String message) {
        final DiscoveryEndpoint endpoint = endpointOf(clientId);
        if (endpoint != null) {
            handler.post(new ServiceCallbackTask(this, endpoint, id, message, 1));
        } else {
            Log.w(TAG, "Message from unknown client " + clientId + " dropped");
        }
    }

    @Override
    public void onResourceAvailable(int clientId, int resourceId, Surface surface, Rect rect,
            String message) {
        handler.post(new SurfaceDelivery(this, endpointOf(clientId), resourceId, surface, rect,
                message));
    }

    @Override
    public void onResourceUnavailable(int clientId, int resourceId, String message) {
        handler.post(new ServiceCallbackTask(this, endpointOf(clientId), resourceId, message, 2));
    }

    // The settings below have no counterpart in the extension's listener: they are logged only.

    @Override
    public void configure(int clientId, int value) {
        Log.i(TAG, "configure " + value + " from client " + clientId);
    }

    @Override
    public void setFlag(int clientId, int flag) {
        Log.i(TAG, "setFlag " + flag + " from client " + clientId);
    }

    @Override
    public void setMode(int clientId, int mode) {
        Log.i(TAG, "setMode " + mode + " from client " + clientId);
    }

    @Override
    public void setPriority(int clientId, int priority) {
        Log.i(TAG, "setPriority " + priority + " from client " + clientId);
    }

    @Override
    public void setStatus(int clientId, int status) {
        Log.i(TAG, "setStatus " + status + " from client " + clientId);
    }

    /** Reports an error to the extension; {@code endpoint} is null when no single client is meant. */
    public void notifyError(DiscoveryEndpoint endpoint, int code, String reason) {
        handler.post(new ServiceCallbackTask(this, endpoint, code, reason, 0));
    }

    /** Drops the client at {@code endpoint} and reports why to the extension. */
    public void disconnectWithReason(DiscoveryEndpoint endpoint, int code, String reason) {
        clients.unregister(endpoint.client);
        notifyError(endpoint, code, reason);
    }

    /** Ends every client's connection: each client is told to exit, the extension hears it. */
    public void disconnect(String reason) {
        for (int i = clients.beginBroadcast() - 1; i >= 0; i--) {
            final DiscoveryEndpoint endpoint = (DiscoveryEndpoint) clients.getBroadcastCookie(i);
            try {
                endpoint.client.exit();
            } catch (RemoteException e) {
                Log.w(TAG, "Client gone before exit", e);
            }
            handler.post(new ConnectionEventRunnable(this, endpoint, reason, 0));
        }
        clients.finishBroadcast();
        clients.kill();
    }

    private DiscoveryEndpoint endpointOf(int clientId) {
        for (int i = clients.getRegisteredCallbackCount() - 1; i >= 0; i--) {
            final DiscoveryEndpoint endpoint =
                    (DiscoveryEndpoint) clients.getRegisteredCallbackCookie(i);
            if (endpoint.clientId == clientId) {
                return endpoint;
            }
        }
        return null;
    }

    private DiscoveryEndpoint endpointOf(IBinder client) {
        for (int i = clients.getRegisteredCallbackCount() - 1; i >= 0; i--) {
            if (clients.getRegisteredCallbackItem(i).asBinder() == client) {
                return (DiscoveryEndpoint) clients.getRegisteredCallbackCookie(i);
            }
        }
        return null;
    }
}
