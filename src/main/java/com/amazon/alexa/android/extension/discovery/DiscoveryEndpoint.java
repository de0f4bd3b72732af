package com.amazon.alexa.android.extension.discovery;

/**
 * One client as an extension's host sees it: the host, the client's binder interface and the
 * client id it named itself by.
 */
public final class DiscoveryEndpoint {
    public final ExtensionHost host;
    public final RemoteClient client;
    public final int clientId;

    public DiscoveryEndpoint(ExtensionHost host, RemoteClient client, int clientId) {
        this.host = host;
        this.client = client;
        this.clientId = clientId;
    }
}
