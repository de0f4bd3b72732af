/*
 * Plugs the context client into the generic service handle by supplying the client class, a
 * service-availability check and a factory that builds a ContextClient from a Context.
 */
package amazon.speech.simclient.context;

import amazon.speech.simclient.common.SimClientServiceHandle;

import android.content.Context;

/**
 * Manages a SIM Context Client Instance
 *
 * @see SimClientServiceHandle
 */

public class ContextClientHandle extends SimClientServiceHandle<ContextClient> {

    public ContextClientHandle() {
        super(ContextClient.class);
    }

    @Override
    public boolean serviceExists(Context context) {
        // Availability is decided by ContextClient's own static check.
        return ContextClient.isContextServiceAvailable(context);
    }

    @Override
    public ContextClient createClient(Context context) {
        return new ContextClient(context);
    }
}
