/*
 * Lets generic SimClientServiceHandle code check for and build an ExplicitFocusClient by
 * delegating both to that class.
 */
package amazon.speech.simclient.focus;

import amazon.speech.simclient.common.SimClientServiceHandle;

import android.content.Context;

/**
 * Handle for creating or checking existence of {@link ExplicitFocusClient}
 */
public class ExplicitFocusClientHandle extends SimClientServiceHandle<ExplicitFocusClient> {
    public ExplicitFocusClientHandle() {
        super(ExplicitFocusClient.class);
    }

    @Override
    public boolean serviceExists(Context context) {
        return ExplicitFocusClient.isExplicitFocusServiceAvailable(context);
    }

    @Override
    public ExplicitFocusClient createClient(Context context) {
        // Uses the default constructor, so the new client posts results to the main looper.
        return new ExplicitFocusClient(context);
    }
}
