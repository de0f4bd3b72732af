/*
 * Delegate that connects to the extension URI as soon as the proxy initializes, using the client
 * handed to the base class, reports success at once and ignores resource requests.
 */
package com.amazon.alexaext;

import androidx.annotation.NonNull;

import com.amazon.alexa.android.extension.discovery.ExtensionMultiplexClient;

class RemoteProxyDelegate extends BaseRemoteProxyDelegate {

    public RemoteProxyDelegate(ExtensionMultiplexClient client) {
        super(client);
    }

    @Override
    public void onRequestResource(String extensionURI, String resourceName) {
        // Default implementation of the onRequestResource does nothing
    }

    @Override
    public boolean onProxyInitialize(@NonNull String extensionURI) {
        connect(extensionURI);
        return true;
    }
}
