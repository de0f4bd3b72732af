/*
 * Holds one system visual focus request for the APL interface and runs it against the
 * explicit-focus client of its handle when invoked. The operation code chooses release or acquire,
 * while focusType and callback pass through unchanged to either call.
 */
package com.amazon.aria.conversationalstate;

import amazon.speech.simclient.focus.ExplicitFocusClient;
import amazon.speech.simclient.focus.SystemVisualFocusResultCallback;

import app.latency.CallbackHub;

public final class SystemVisualFocusTask implements Action2 {

    /**
     * Nothing is checked here: handle, callback and operation are stored as given and used only by
     * invoke.
     */
    public SystemVisualFocusTask(DisplayClientHandle handle, int focusType,
            SystemVisualFocusResultCallback callback, int operation) {
        this.operation = operation;
        this.handle = handle;
        this.focusType = focusType;
        this.callback = callback;
    }

    @Override
    public final void invoke() {
        // Both branches cast callback to CallbackHub. Any other
        // SystemVisualFocusResultCallback fails with ClassCastException when invoked, not when
        // constructed.
        switch (operation) {
            case 0:
                ((ExplicitFocusClient)handle.client)
                        .releaseSystemVisualFocus(
                                "Alexa.Presentation.APL",
                                focusType,
                                (CallbackHub)this.callback);
                return;
            default:
                ((ExplicitFocusClient)handle.client)
                        .acquireSystemVisualFocus(
                                "Alexa.Presentation.APL",
                                focusType,
                                (CallbackHub)this.callback);
                return;
        }
    }

    // 0 releases the system visual focus, any other value acquires it
    public final int operation;

    public final SystemVisualFocusResultCallback callback;

    public final DisplayClientHandle handle;

    /**
     * Forwarded unchanged to both the release and the acquire call.
     */
    public final int focusType;
}
