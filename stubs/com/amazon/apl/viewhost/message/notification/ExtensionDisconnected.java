// Stand-in for the view library's ExtensionDisconnected: an extension of the document went away.
package com.amazon.apl.viewhost.message.notification;

import com.amazon.apl.viewhost.DocumentHandle;
import com.amazon.apl.viewhost.message.Message;

public final class ExtensionDisconnected extends Message {
    private final String mUri;

    public ExtensionDisconnected(DocumentHandle document, String uri) {
        super(document);
        mUri = uri;
    }

    public String getDisconnectedExtensionUri() {
        return mUri;
    }
}
