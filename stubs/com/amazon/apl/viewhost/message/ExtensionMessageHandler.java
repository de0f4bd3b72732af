// Stand-in for the view library's ExtensionMessageHandler (extension messages a document reports).
package com.amazon.apl.viewhost.message;

public interface ExtensionMessageHandler {
}
