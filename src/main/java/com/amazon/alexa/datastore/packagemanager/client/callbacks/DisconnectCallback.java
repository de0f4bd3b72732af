package com.amazon.alexa.datastore.packagemanager.client.callbacks;

/**
 * Invoked when the client loses its connection to Package Manager.
 */
public interface DisconnectCallback {
    /**
     * Invoked when the connection to Package Manager is lost.
     */
    void onDisconnect();
}
