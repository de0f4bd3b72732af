package com.amazon.alexa.datastore.packagemanager.client.callbacks;

import com.amazon.alexa.datastore.packagemanager.client.PackageManagerClient;

import ipc.IpcError;

/**
 * Invoked when Package Manager is connected successfully or on failure of the
 * connection.
 */
public interface PackageManagerConnectionCallback {
    /**
     * Invoked when Package Manager connects successfully.
     *
     * @param client A connected {@link PackageManagerClient}.
     */
    void onConnect(PackageManagerClient client);
    
    /**
     * Invoked when Package Manager fails to connect.
     *
     * @param error A {@link IpcError}
     */
    void onFailure(IpcError error);
}
