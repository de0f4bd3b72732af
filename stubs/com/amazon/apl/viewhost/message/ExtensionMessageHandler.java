// Stand-in for the view library's ExtensionMessageHandler: hears that a document's extension went
// away or that one it requires could not register.
package com.amazon.apl.viewhost.message;

public interface ExtensionMessageHandler {
    void handleExtensionDisconnected(String uri, boolean isRequired);

    void handleRequiredExtensionRegistrationFailure();
}
