/*
 * Hands out DisplayClientHandle wrappers around the context, directive and event clients of one
 * shared SimClient, held behind a Dagger Lazy. The SimClient is obtained on the first handle
 * request, and each call builds a new wrapper around whatever client the SimClient returns for
 * that handle key.
 */
package com.amazon.aria.conversationalstate;

import amazon.speech.simclient.common.SimClient;
import amazon.speech.simclient.context.ContextClient;
import amazon.speech.simclient.directive.DirectiveClient;
import amazon.speech.simclient.event.EventClient;

import dagger.Lazy;

import java.util.Objects;

public final class ClientHandleFactory {

    public ClientHandleFactory(
            Lazy<SimClient> simClient
    ) {
        // A null provider fails here, when the factory is built, rather than on the first handle
        // request.
        Objects.requireNonNull(simClient, "simClient is marked non-null but is null");
        this.simClient = simClient;
    }

    public final DisplayClientHandle contextHandle() {
        return new DisplayClientHandle((ContextClient)simClient.get().get(ContextClient.HANDLE));
    }

    public final DisplayClientHandle directiveHandle() {
        return new DisplayClientHandle((DirectiveClient)simClient.get().get(DirectiveClient.HANDLE));
    }

    public final DisplayClientHandle eventHandle() {
        return new DisplayClientHandle((EventClient)simClient.get().get(EventClient.HANDLE));
    }

    public final Lazy<SimClient> simClient;
}
