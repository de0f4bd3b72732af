// Stand-in for the extension framework's ExtensionRegistrar: extensions by URI, local ones first,
// then the providers.
package com.amazon.alexaext;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ExtensionRegistrar {

    private final Map<String, LocalExtensionProxy> mLocal = new ConcurrentHashMap<>();
    private final List<IExtensionProvider> mProviders = new CopyOnWriteArrayList<>();

    public ExtensionRegistrar addProvider(IExtensionProvider provider) {
        mProviders.add(provider);
        return this;
    }

    /** Registers the proxy under each of its URIs; a later proxy replaces an earlier one. */
    public ExtensionRegistrar registerExtension(LocalExtensionProxy proxy) {
        for (String uri : proxy.getURIs()) {
            mLocal.put(uri, proxy);
        }
        return this;
    }

    public LocalExtensionProxy getExtension(String uri) {
        LocalExtensionProxy proxy = mLocal.get(uri);
        if (proxy != null) {
            return proxy;
        }
        for (IExtensionProvider provider : mProviders) {
            proxy = provider.getExtension(uri);
            if (proxy != null) {
                return proxy;
            }
        }
        return null;
    }
}
