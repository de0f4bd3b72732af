/*
 * Reacts to the death of a remote binder, and callbackType says what the dead object is. With type
 * 0, a dead service proxy is taken as an ExtensionConnection and closed with an error. With type
 * 1, a dead callback is taken as an ExtensionHost and gets an error report.
 */
package com.amazon.alexa.android.extension.discovery;

import android.os.IInterface;

public final class ServiceDeathCallback extends ContextClientWrapper {
    // 0: connection callbacks, 1: extension host callbacks
    public final int callbackType;

    public ServiceDeathCallback(final int callbackType) {
        this.callbackType = callbackType;
    }

    @Override // com.amazon.alexa.android.extension.discovery.ContextClientWrapper
    public void onServiceDied(final IInterface proxy, final Object object) {
        // Only connection callbacks act on service death. Other types ignore it.
        switch (this.callbackType) {
            case 0:
                {
                    final ExtensionConnection connection = (ExtensionConnection) proxy;
                    final String uri = (String) object;
                    // A null connection is skipped. Otherwise the connection closes with error
                    // code -200 and a message naming the dead service's uri.
                    if (connection != null) {
                        String.format("onDied service connection for uri:%s and connectionID:%d ",
                            uri, connection.connectionId);
                        connection.closeWithError(-200, "The service has died:" + uri);
                    }
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public void onCallbackDied(final IInterface workTag, final Object workItem) {
        switch (this.callbackType) {
            case 1:
                {
                    final ExtensionHost host = (ExtensionHost) workTag;
                    if (host != null) {
                        // The host is told of the death with code -300 and a null first argument.
                        // Types other than 1 fall back to the superclass handling.
                        host.notifyError(null, -300, "The service has died");
                    }
                    return;
                }
            default:
                super.onCallbackDied(workTag, workItem);
                return;
        }
    }
}
