// Stand-in for the view library's SpecializedMessageHandler: a MessageHandler with one method a
// kind of message; a kind the subclass does not handle is not taken.
package com.amazon.apl.viewhost.message;

import com.amazon.apl.viewhost.message.action.FetchDataRequest;
import com.amazon.apl.viewhost.message.action.OpenURLRequest;
import com.amazon.apl.viewhost.message.action.ReportRuntimeErrorRequest;
import com.amazon.apl.viewhost.message.action.SendUserEventRequest;
import com.amazon.apl.viewhost.message.notification.DataSourceContextChanged;
import com.amazon.apl.viewhost.message.notification.DocumentStateChanged;
import com.amazon.apl.viewhost.message.notification.ExtensionDisconnected;
import com.amazon.apl.viewhost.message.notification.VisualContextChanged;

public abstract class SpecializedMessageHandler implements MessageHandler {

    @Override
    public boolean handle(Message message) {
        if (message instanceof DocumentStateChanged) {
            return handleDocumentStateChanged((DocumentStateChanged) message);
        } else if (message instanceof VisualContextChanged) {
            return handleVisualContextChanged((VisualContextChanged) message);
        } else if (message instanceof DataSourceContextChanged) {
            return handleDataSourceContextChanged((DataSourceContextChanged) message);
        } else if (message instanceof ExtensionDisconnected) {
            return handleExtensionDisconnected((ExtensionDisconnected) message);
        } else if (message instanceof SendUserEventRequest) {
            return handleSendUserEventRequest((SendUserEventRequest) message);
        } else if (message instanceof OpenURLRequest) {
            return handleOpenURLRequest((OpenURLRequest) message);
        } else if (message instanceof FetchDataRequest) {
            return handleFetchDataRequest((FetchDataRequest) message);
        } else if (message instanceof ReportRuntimeErrorRequest) {
            return handleReportRuntimeErrorRequest((ReportRuntimeErrorRequest) message);
        }
        return false;
    }

    public boolean handleDocumentStateChanged(DocumentStateChanged message) {
        return false;
    }

    public boolean handleVisualContextChanged(VisualContextChanged message) {
        return false;
    }

    public boolean handleDataSourceContextChanged(DataSourceContextChanged message) {
        return false;
    }

    public boolean handleExtensionDisconnected(ExtensionDisconnected message) {
        return false;
    }

    public boolean handleSendUserEventRequest(SendUserEventRequest message) {
        return false;
    }

    public boolean handleOpenURLRequest(OpenURLRequest message) {
        return false;
    }

    public boolean handleFetchDataRequest(FetchDataRequest message) {
        return false;
    }

    public boolean handleReportRuntimeErrorRequest(ReportRuntimeErrorRequest message) {
        return false;
    }
}
