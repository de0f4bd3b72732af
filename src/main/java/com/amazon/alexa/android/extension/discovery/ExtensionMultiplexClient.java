package com.amazon.alexa.android.extension.discovery;

import android.content.Context;
import android.os.Build;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.security.SecureRandom;

/**
 * Client entry-point used to connect to any extension.
 */
public final class ExtensionMultiplexClient {
    public static final SecureRandom secureRandom;

    static {
        // Seed length depends on the API level: 4 bytes from N onward, 32 bytes below it.
        secureRandom = new SecureRandom(SecureRandom.getSeed(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? 4 : 32));
    }

    public final ServiceConnector serviceConnector;
    public final ServiceDeathCallback connections;
    /**
     * Set to null by kill2(). Methods that call getContext() on it must not run after a kill.
     */
    public ContextProvider contextProvider;

    private HandlerThread handlerThread;

    public ExtensionMultiplexClient(final ContextProvider provider) {

        this.serviceConnector = new ServiceConnector();
        this.connections = new ServiceDeathCallback(0);
        this.contextProvider = provider;
    }

    /**
     * Unregistering first means a later find() for this URI misses the closing connection. A later
     * connect() then creates and binds a fresh one.
     */
    public void removeConnection(ExtensionConnection connection) {
        connections.unregister(connection);

        connection.close();

        Context context = contextProvider.getContext();
        serviceConnector.unbind(context, connection.serviceUri);
    }

    /**
     * Allows to connect to remote extension.
     *
     * @param target   remote service name.
     * @param listener handles the connected channel messages.
     * @return an open connection to the target, or null if none could be established.
     */
    public ExtensionConnection connect(final String target,
                                         final ConnectionListener listener) {

        if (isKilled()) {
            throw new IllegalStateException("Cannot reuse connection after call to kill()");
        }

        if (isKilled()) {
            throw new IllegalStateException("Cannot reuse connection after call to kill()");
        }

        boolean created = false;

        // The connection is built on this Looper. A thread without one uses a HandlerThread
        // shared by this client, and that thread's Looper is used instead.
        Looper myLooper = Looper.myLooper();

        if (myLooper == null) {
            synchronized (this) {
                if (handlerThread == null) {
                    Log.w("ExtensionMultiplexClnt", "There is no Looper for the current thread, creating a handler thread");
                    handlerThread = new HandlerThread("ExtensionHandlerThread");
                    handlerThread.start();
                }

                myLooper = handlerThread.getLooper();
            }
        }

        if (isKilled()) {
            throw new IllegalStateException("Cannot reuse connection after call to kill()");
        }

        // A null target returns null without touching the connection table.
        if (target != null) {
            // Find, create, bind and register run under one lock. That way two callers for the
            // same target share one connection instead of binding twice.
            synchronized (connections) {
                ExtensionConnection connection = (ExtensionConnection) connections.find(target);

                if (connection == null) {
                    connection = new ExtensionConnection(this, target, myLooper);
                    created = true;
                }

                // The listener is also added to an existing connection, so repeated connect()
                // calls for one target build up listeners on a single connection.
                connection.addListener(listener);

                // Only a newly created connection is bound, and it is registered only after the
                // bind succeeds.
                if (created) {
                    Context context = contextProvider.getContext();
                    boolean bound = serviceConnector.bind(context, target, connection);

                    // A failed bind leaves the connection unregistered, so a later connect() for
                    // this target starts over with a new connection.
                    if (!bound) {
                        Log.e("ExtensionMultiplexClnt", "Service not available");
                        return null;
                    }

                    // The target is stored as the cookie, and kill2() later reads it back as the
                    // URI to unbind.
                    connections.register(connection, target);
                }

                return connection;
            }
        }

        return null;
    }

    /**
     * Allows to close connection with remote extension.
     *
     * @param uri      remote extension uri
     * @param listener the listener to unregister.
     * @param reason   reason to disconnect
     * @return the result of removing the listener from the connection, false if there was none
     */
    public boolean closeConnection(String uri, ConnectionListener listener, String reason) {
        boolean removed = false;

        Log.i("ExtensionMultiplexClnt", "Closing connection: " + uri + ", reason: " + reason);

        synchronized (connections) {
            ExtensionConnection extensionConnection = (ExtensionConnection) connections.find(uri);

            if (extensionConnection != null) {
                final String LOG_MESSAGE = "Disconnecting connection for uri:%s and connectionID:%d ";
                final String log = String.format(LOG_MESSAGE, uri, extensionConnection.connectionId);
                // False when the listener was not attached. Even then, the connection is dropped
                // below if it has no listeners left.
                removed = extensionConnection.removeListener(listener);

                // Drop the connection once no listeners remain
                if (extensionConnection.listeners.isEmpty()) {
                    removeConnection(extensionConnection);
                }
            }
        }

        return removed;
    }

    /**
     * Returns the current connection state for the specified URI.
     *
     * @param uri the URI of the service
     * @return the connection state
     */
    public int getConnectionState(String uri) {
        // Reads the services map under the discovery instance's lock. Returns 1 for a known
        // service with an empty serviceUri, 2 when it has one, and 3 when uri is unknown.
        final DiscoveryComponent discovery = DiscoveryComponent.obtain(contextProvider.getContext());

        synchronized (discovery) {
            ExtensionServiceInfo info = discovery.services.get(uri);

            if (info != null) {
                return TextUtils.isEmpty(info.serviceUri)
                        ? 1
                        : 2;
            }
        }

        return 3;
    }

    /**
     * Returns whether or not the client has been killed.
     *
     * @return true if the client has been killed, false otherwise
     */
    public boolean isKilled() {
        return connections.killed.get();
    }

    /**
     * Kills all {@code ExtensionConnection}s associated with this client, and any subsequent calls
     * to {@link #connect(String, ConnectionListener)} will throw an {@code IllegalStateException}.
     * Calls after the first one have no effect.
     */
    public void kill2() {
        // Repeated calls return here and do nothing once the client is killed.
        if (isKilled()) {
            return;
        }

        synchronized (connections) {
            // Every registered connection is closed, and its cookie, the target URI, is unbound.
            int count = connections.beginBroadcast();

            for (int i = 0; i < count; ++i) {
                ExtensionConnection connection = (ExtensionConnection) connections.getBroadcastItem(i);
                String uri = String.valueOf(connections.getBroadcastCookie(i));
                final String LOG_MESSAGE = "Killing connection for uri:%s and connectionID:%d ";
                final String log = String.format(LOG_MESSAGE, uri, connection.connectionId);
                Log.i("ExtensionMultiplexClnt", log);
                connection.close();

                Context context = contextProvider.getContext();
                serviceConnector.unbind(context, uri);
            }
            connections.finishBroadcast();
            // Runs only after every registered connection has been closed and unbound.
            connections.kill();
        }
        // Cleared last, because the loop above needs it to unbind each URI.
        this.contextProvider = null;
    }
}
