/*
 * Runs one window-instance operation (show, hide or remove) on the display client when invoked.
 * Each operation is paired with an EmbeddedWindowCallback that logs its outcome under the same
 * window id.
 */
package com.amazon.aria.utils;

import amazon.speech.simclient.display.AlexaDisplayClient;

import com.amazon.aria.conversationalstate.Action2;

public final class EmbeddedWindowAction implements Action2 {
    public final int mode;
    public final AlexaDisplayClient client;
    public final EmbeddedWindowDisplayHandler handler;
    public final String windowInstanceId;

    public EmbeddedWindowAction(EmbeddedWindowDisplayHandler embeddedWindowDisplayHandler, AlexaDisplayClient alexaDisplayClient, String windowInstanceId, int mode) {
        this.mode = mode;
        this.windowInstanceId = windowInstanceId;
        this.handler = embeddedWindowDisplayHandler;
        this.client = alexaDisplayClient;
    }

    // Mode 0 shows, mode 1 hides, any other mode removes the window instance
    @Override
    public final void invoke() {
        // Each branch gives the callback the code that its own switch uses for the same operation:
        // show 2 (its default), hide 0, remove 1. A code changed here must be changed there too.
        switch (mode) {
            case 0:
                this.client.windowInstanceShow(this.windowInstanceId, null, new EmbeddedWindowCallback(this.handler, this.windowInstanceId, 2));
                return;
            case 1:
                this.client.windowInstanceHide(this.windowInstanceId, new EmbeddedWindowCallback(this.handler, this.windowInstanceId, 0));
                return;
            default:
                this.client.windowInstanceRemove(this.windowInstanceId, new EmbeddedWindowCallback(this.handler, this.windowInstanceId, 1));
                return;
        }
    }
}
