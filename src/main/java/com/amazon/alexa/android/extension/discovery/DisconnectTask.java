/*
 * Runnable that defers disconnecting one listener from an ExtensionConnection, so the call can be
 * queued and run later.
 */
package com.amazon.alexa.android.extension.discovery;

public final class DisconnectTask implements Runnable {
    public final int kind;
    public final ConnectionListener listener;
    public final ExtensionConnection owner;

    public DisconnectTask(ExtensionConnection owner, ConnectionListener listener, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Every kind value, 0 or otherwise, ends in the same owner.disconnect(listener) call.
        switch (kind) {
            case 0:
                owner.disconnect(listener);
                return;

            default:
                owner.disconnect(listener);
                return;
        }
    }
}
