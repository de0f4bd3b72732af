/*
 * Wraps the presentation client in the shared ClientHandle base so requests to it go through
 * submit.
 */
package com.amazon.aria.conversationalstate;

import amazon.speech.simclient.common.BaseClient;

import clients.ClientHandle;

public final class PresentationClientWrapper extends ClientHandle {

    public PresentationClientWrapper(BaseClient presentationClient) {
        super(presentationClient);
    }

}
