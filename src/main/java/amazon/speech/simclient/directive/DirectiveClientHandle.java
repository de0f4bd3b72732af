/*
 * Lets generic handle code check for and create a DirectiveClient: serviceExists delegates to
 * DirectiveClient.isDirectiveServiceAvailable, and createClient builds a client with the
 * main-looper handler and asynchronous connection manager.
 */
package amazon.speech.simclient.directive;

import amazon.speech.simclient.common.SimClientServiceHandle;

import android.content.Context;

/**
 * Handle for creating or checking existence of {@link DirectiveClient}
 */
public class DirectiveClientHandle extends SimClientServiceHandle<DirectiveClient> {
    /**
     * Construct {@link DirectiveClientHandle}
     */
    public DirectiveClientHandle() {
        super(DirectiveClient.class);
    }

    @Override
    public boolean serviceExists(Context appContext) {
        return DirectiveClient.isDirectiveServiceAvailable(appContext);
    }

    @Override
    public DirectiveClient createClient(Context appContext) {
        // Construction also asks the service to attach a new client Binder; a RemoteException
        // there is only logged.
        return new DirectiveClient(appContext);
    }
}
