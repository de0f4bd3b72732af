/*
 * Typed ClientHandle around the display client, which commands cast to the client interface they
 * need.
 */
package com.amazon.aria.conversationalstate;

import amazon.speech.simclient.common.BaseClient;

import clients.ClientHandle;

public final class DisplayClientHandle extends ClientHandle {
    public DisplayClientHandle(BaseClient displayClient) {
        super(displayClient);
    }
}
