/*
 * Single shared registry of connected clients. disconnectClient holds the clients object's lock
 * while it finds the host for a token, unregisters it and disconnects it with the given reason, so
 * these steps run as one. An unknown token does nothing.
 */
package com.amazon.alexa.android.extension.discovery;

public final class ClientRegistry {
    public static final ClientRegistry INSTANCE;
    public final ServiceDeathCallback clients;

    static {
        INSTANCE = new ClientRegistry();
    }

    private ClientRegistry() {
        this.clients = new ServiceDeathCallback(1);
    }

    public final void disconnectClient(final ClientToken handle, final String s) {
        ServiceDeathCallback clients = this.clients;
        synchronized (clients) {
            final ExtensionHost client = (ExtensionHost)clients.find(handle);
            if (client != null) {
                clients.unregister(client);
                client.disconnect(s);
            }
        }
    }
}
