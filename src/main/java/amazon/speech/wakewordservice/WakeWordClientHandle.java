/*
 * Gives the generic service handle the WakeWordClient class, a per-context check of whether the
 * wake word service is available, and a factory that builds a new client on a given context.
 */
package amazon.speech.wakewordservice;

import amazon.speech.simclient.common.SimClientServiceHandle;

import android.content.Context;

/**
 * Client-side handle to an implementation of a Wake Word client.
 */
public class WakeWordClientHandle extends SimClientServiceHandle<WakeWordClient> {
    public WakeWordClientHandle() {
        super(WakeWordClient.class);
    }

    @Override
    public boolean serviceExists(Context context) {
        return WakeWordClient.isServiceAvailable(context);
    }

    @Override
    public WakeWordClient createClient(Context context) {
        return new WakeWordClient(context);
    }
}
