// Stand-in for the extension framework's IExtensionProvider: finds extensions that are not
// registered locally (for instance other apps' services).
package com.amazon.alexaext;

public interface IExtensionProvider {
    /** The proxy for the URI, or null when this provider has none. */
    LocalExtensionProxy getExtension(String uri);

    /** Lets go of what the provider holds (connections to other apps). */
    default void finish() {
    }
}
