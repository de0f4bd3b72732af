/*
 * Deferred change to the device context for one rendered document token: kind 0 removes the entry
 * and any other kind adds it, both under the same namespace and name strings on the ContextClient
 * behind the display handle.
 */
package com.amazon.aria.conversationalstate;

import amazon.speech.simclient.context.ContextClient;

public final class RenderedDocumentStateUpdate implements Action2 {
    // 0 = remove the device context, otherwise add it
    public final int kind;
    public final DisplayClientHandle handle;
    public final String documentToken;

    public RenderedDocumentStateUpdate(DisplayClientHandle displayClientHandle, String str, int i) {
        this.kind = i;
        this.handle = displayClientHandle;
        this.documentToken = str;
    }

    @Override // com.amazon.aria.conversationalstate.Action2
    public final void invoke() {
        switch (this.kind) {
            case 0:
                ContextClient context = (ContextClient) this.handle.client;
                context.removeDeviceContext("Alexa.Presentation.APL", "RenderedDocumentState", this.documentToken);
                return;
            default:
                ContextClient context2 = (ContextClient) this.handle.client;
                // Uses the same namespace, name and token arguments as the removal branch; the
                // trailing false is passed on unchanged.
                context2.addDeviceContext("Alexa.Presentation.APL", "RenderedDocumentState", this.documentToken, false);
                return;
        }
    }
}
