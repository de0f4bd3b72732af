// Stand-in for the view library's VisualContextChanged: what the document shows has changed.
package com.amazon.apl.viewhost.message.notification;

import com.amazon.apl.viewhost.DocumentHandle;
import com.amazon.apl.viewhost.message.Message;

public final class VisualContextChanged extends Message {
    public VisualContextChanged(DocumentHandle document) {
        super(document);
    }
}
