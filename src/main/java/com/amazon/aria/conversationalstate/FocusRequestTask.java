/*
 * Runs one explicit-focus request for the APL interface when invoked, choosing release or acquire
 * from the operation code fixed at construction.
 */
package com.amazon.aria.conversationalstate;

import amazon.speech.simclient.focus.ExplicitFocusClient;

public final class FocusRequestTask implements Action2 {

    // 0 releases the APL focus, any other value acquires it
    public final int operation;
    public final DisplayClientHandle handle;

    public FocusRequestTask(DisplayClientHandle handle, int operation) {
        this.operation = operation;
        this.handle = handle;
    }

    @Override
    public final void invoke() {
        // The client is cast to ExplicitFocusClient only here, so a handle wrapping another client
        // type fails on invoke, not on construction.
        switch (operation) {
            case 0:
                ((ExplicitFocusClient)handle.client).releaseFocus(
                        "Alexa.Presentation.APL", 51);
                return;
            default:
                ((ExplicitFocusClient)handle.client).acquireFocus(
                        "Alexa.Presentation.APL", 51);
                return;
        }
    }
}
