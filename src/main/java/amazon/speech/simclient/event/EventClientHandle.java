/*
 * Lets shared code check whether the event service exists and create an EventClient bound to a
 * given context.
 */
package amazon.speech.simclient.event;

import amazon.speech.simclient.common.SimClientServiceHandle;

import android.content.Context;

/**
 * Handle for creating or checking existence of {@link EventClient}
 */
public class EventClientHandle extends SimClientServiceHandle<EventClient> {
    public EventClientHandle() {
        super(EventClient.class);
    }

    @Override
    public boolean serviceExists(Context context) {
        // Uses the same intent and permission check as EventClient.
        return EventClient.isEventServiceAvailable(context);
    }

    @Override
    public EventClient createClient(Context context) {
        return new EventClient(context);
    }
}
