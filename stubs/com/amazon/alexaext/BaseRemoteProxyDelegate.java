// Stand-in for the extension framework's BaseRemoteProxyDelegate: a remote extension proxy's link
// to the extension service of another app, over the discovery client. It connects when the proxy
// initializes (onProxyInitialize), sends the proxy's messages to the service in order (held until
// the service accepts the connection) and hands what the service sends back to the proxy through
// its internal message action.
package com.amazon.alexaext;

import android.os.RemoteException;
import android.util.Log;

import com.amazon.alexa.android.extension.discovery.ExtensionClientCallback;
import com.amazon.alexa.android.extension.discovery.ExtensionConnection;
import com.amazon.alexa.android.extension.discovery.ExtensionMultiplexClient;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRemoteProxyDelegate extends ExtensionClientCallback {

    /** Hands a message of the service to the proxy. */
    public interface InternalMessageAction {
        boolean act(ActivityDescriptor activityDescriptor, String payload, boolean stickyMessageOverride);
    }

    private final ExtensionMultiplexClient mClient;
    private final List<String> mWaiting = new ArrayList<>();
    private ExtensionConnection mConnection;
    private boolean mConnected;
    private InternalMessageAction mAction;

    public BaseRemoteProxyDelegate(ExtensionMultiplexClient client) {
        mClient = client;
    }

    public void setInternalMessageAction(InternalMessageAction action) {
        mAction = action;
    }

    /** The proxy's first registration: false when the extension can't be reached. */
    public abstract boolean onProxyInitialize(String extensionURI);

    /** Opens the connection to the service that serves the URI. */
    protected synchronized void connect(String extensionURI) {
        mConnection = mClient.connect(extensionURI, this);
    }

    /** Sends a message to the service, once it has accepted the connection; false without one. */
    public synchronized boolean send(String message) {
        if (mConnection == null) {
            return false;
        }
        if (!mConnected) {
            mWaiting.add(message);
            return true;
        }
        try {
            mConnection.registerExtension(this, mConnection.clientId, message);
            return true;
        } catch (RemoteException e) {
            Log.w("RemoteProxyDelegate", "Message not sent to " + mConnection.serviceUri, e);
            return false;
        }
    }

    @Override
    public synchronized void onConnect(String service) {
        mConnected = true;
        for (String message : mWaiting) {
            send(message);
        }
        mWaiting.clear();
    }

    @Override
    public synchronized void onConnectionClosed(String service, String reason) {
        mConnection = null;
        mConnected = false;
    }

    @Override
    public void onConnectionFailure(String service, int errorCode, String serviceType) {
        onConnectionClosed(service, serviceType);
    }

    /** A message of the service names no activity: the proxy gives it to each one it concerns. */
    @Override
    public void onMessage(String service, String content) {
        mAction.act(null, content, false);
    }

    @Override
    public void onMessageFailure(String serviceUri, int errorCode, String serviceType, String messageContext) {
        Log.w("RemoteProxyDelegate", "Message failed on " + serviceUri + ": " + errorCode + " " + serviceType);
    }
}
