// Stand-in for the extension framework's DiscoveryExtensionsProvider: finds the extensions that
// other apps' services publish (the discovery client's registry) and answers a remote proxy for a
// URI that one of them serves, one per URI, joined to its service through RemoteProxyDelegate.
package com.amazon.alexaext;

import android.content.Context;

import com.amazon.alexa.android.extension.discovery.ExtensionMultiplexClient;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DiscoveryExtensionsProvider implements IExtensionProvider {

    /** The discovery client's answer for a URI that no service publishes. */
    private static final int UNKNOWN = 3;

    private final ExtensionMultiplexClient mClient;
    private final Map<String, RemoteExtensionProxy> mProxies = new ConcurrentHashMap<>();

    public DiscoveryExtensionsProvider(Context context) {
        mClient = new ExtensionMultiplexClient(new RemoteExtensionAction(context));
    }

    public static Context resolveContext(Context context) {
        Context application = context.getApplicationContext();
        return application != null ? application : context;
    }

    @Override
    public LocalExtensionProxy getExtension(String uri) {
        if (mClient.getConnectionState(uri) == UNKNOWN) {
            return null;
        }
        return mProxies.computeIfAbsent(uri, key -> {
            RemoteProxyDelegate delegate = new RemoteProxyDelegate(mClient);
            RemoteExtensionProxy proxy = new RemoteExtensionProxy(key, delegate);
            delegate.setInternalMessageAction(new RemoteExtensionAction(proxy));
            return proxy;
        });
    }
}
