// Stand-in for the extension framework's RemoteExtensionProxy: stands between the renderer and an
// extension that another app serves. A document's registration, commands and messages go to the
// service through the proxy's delegate, in order; the activity counts as registered from its
// request until the service refuses it. What the service sends back (results, events, live-data
// updates) reaches the registered activities' listeners, as a local extension's does.
package com.amazon.alexaext;

import java.util.Collections;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

public class RemoteExtensionProxy extends LocalExtensionProxy {

    private final String mUri;
    private final BaseRemoteProxyDelegate mDelegate;
    /** Activities whose registration the service has not answered yet, oldest first. */
    private final Queue<ActivityDescriptor> mPending = new ConcurrentLinkedQueue<>();
    private boolean mInitialized;

    public RemoteExtensionProxy(String uri, BaseRemoteProxyDelegate delegate) {
        super(new IExtension() {
            @Override
            public Set<String> getURIs() {
                return Collections.singleton(uri);
            }

            @Override
            public boolean onCommand(int id, String target, String command) {
                return delegate.send(command);
            }

            @Override
            public boolean onMessage(String target, String message) {
                return delegate.send(message);
            }
        });
        mUri = uri;
        mDelegate = delegate;
    }

    /** Sends the registration request to the service; null when it can't be sent. */
    @Override
    public String requestRegistration(ActivityDescriptor activity, String request, ActivityListener listener) {
        synchronized (this) {
            mInitialized = mInitialized || mDelegate.onProxyInitialize(mUri);
        }
        mActivities.put(activity, listener);
        mPending.add(activity);
        if (!mInitialized || !mDelegate.send(request)) {
            mActivities.remove(activity);
            mPending.remove(activity);
            return null;
        }
        return request;
    }

    /**
     * A message of the service: a registration answer settles the oldest pending registration,
     * anything else goes to the activity it names, or to every activity of the URI.
     */
    public boolean sendInternalMessage(ActivityDescriptor activity, String payload, boolean stickyMessageOverride) {
        String method = methodOf(payload);
        if ("RegisterSuccess".equals(method) || "RegisterFailure".equals(method)) {
            ActivityDescriptor registered = mPending.poll();
            if (registered != null && "RegisterFailure".equals(method)) {
                mActivities.remove(registered);
            }
            return registered != null;
        }
        return activity == null ? sendExtensionEvent(mUri, payload) : invokeExtensionEventHandler(activity, payload);
    }
}
