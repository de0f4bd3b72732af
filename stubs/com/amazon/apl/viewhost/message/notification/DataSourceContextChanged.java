// Stand-in for the view library's DataSourceContextChanged: a document's dynamic data changed.
package com.amazon.apl.viewhost.message.notification;

import com.amazon.apl.viewhost.DocumentHandle;
import com.amazon.apl.viewhost.message.Message;

public final class DataSourceContextChanged extends Message {
    public DataSourceContextChanged(DocumentHandle document) {
        super(document);
    }
}
