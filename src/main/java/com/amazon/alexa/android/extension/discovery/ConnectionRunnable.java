package com.amazon.alexa.android.extension.discovery;

import com.amazon.alexaext.ActivityDescriptor;

/**
 * Hands an activity's message to a connection's listener on the connection's handler. Its callers
 * pass kind 1, the only kind there is.
 */
public final class ConnectionRunnable implements Runnable {
    public final ExtensionConnection connection;
    public final int id;
    public final ActivityDescriptor descriptor;
    public final String message;

    public ConnectionRunnable(ExtensionConnection connection, int id, ActivityDescriptor descriptor,
            String message, int kind) {
        this.connection = connection;
        this.id = id;
        this.descriptor = descriptor;
        this.message = message;
    }

    @Override
    public void run() {
        connection.postEvent(descriptor, id, message);
    }
}
