package com.amazon.alexa.android.extension.discovery;

import android.graphics.Rect;
import android.os.RemoteException;
import android.util.Log;
import android.view.Surface;

/**
 * An extension that an app serves to other apps' clients through an {@link ExtensionHost}: it hears
 * the clients as a {@link ServiceListener} (every call does nothing unless overridden) and answers
 * them with {@link #sendMessage}.
 */
public abstract class ClientToken implements ServiceListener {
    /** The extension URI. */
    public abstract String getName();

    /** Sends {@code message} to the listener {@code id} of the client at {@code endpoint}. */
    public void sendMessage(DiscoveryEndpoint endpoint, int id, String message) {
        try {
            endpoint.client.dispatchMessage(id, 0, message, null);
        } catch (RemoteException e) {
            Log.w("ExtensionMultiplexSvc", "Client gone, message dropped for " + getName(), e);
        }
    }

    @Override
    public void onConnect(DiscoveryEndpoint endpoint, String service) {
    }

    @Override
    public void onConnectionClosed(DiscoveryEndpoint endpoint, String errorReason) {
    }

    @Override
    public void onConnectionFailure(DiscoveryEndpoint endpoint, int errorCode, String errorReason) {
    }

    @Override
    public void onExit(DiscoveryEndpoint endpoint, int activityId) {
    }

    @Override
    public void onFocusGained(DiscoveryEndpoint endpoint, int activityId) {
    }

    @Override
    public void onFocusLost(DiscoveryEndpoint endpoint, int activityId) {
    }

    @Override
    public void onMessage(DiscoveryEndpoint endpoint, int activityId, String content) {
    }

    @Override
    public void onPause(DiscoveryEndpoint endpoint, int activityId) {
    }

    @Override
    public void onResume(DiscoveryEndpoint endpoint, int activityId) {
    }

    @Override
    public void onResourceAvailable(DiscoveryEndpoint endpoint, int activityId, Surface surface,
            Rect position, String idString) {
    }

    @Override
    public void onResourceUnavailable(DiscoveryEndpoint endpoint, int activityId, String idString) {
    }
}
