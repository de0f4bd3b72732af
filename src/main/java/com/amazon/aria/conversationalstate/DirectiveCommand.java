/*
 * Deferred directive action run through Action2.invoke: kind 0 cancels the directive's sequence
 * and any other kind acknowledges the directive, both on the DirectiveClient held by the display
 * handle.
 */
package com.amazon.aria.conversationalstate;

import amazon.speech.simclient.directive.Directive;
import amazon.speech.simclient.directive.DirectiveClient;

public final class DirectiveCommand implements Action2 {
    // 0 = cancel the directive sequence, otherwise acknowledge the directive
    public final int kind;
    public final Directive directive;
    public final DisplayClientHandle handle;

    public DirectiveCommand(DisplayClientHandle displayClientHandle, Directive directive, int i) {
        this.kind = i;
        this.handle = displayClientHandle;
        this.directive = directive;
    }

    @Override // com.amazon.aria.conversationalstate.Action2
    public final void invoke() {
        switch (this.kind) {
            case 0:
                // The handle's client must implement DirectiveClient, otherwise invoke throws
                // ClassCastException; the directive is passed on as stored, without checks.
                DirectiveClient directiveClient = (DirectiveClient) this.handle.client;
                directiveClient.cancelDirectiveSequence(this.directive);
                return;
            default:
                DirectiveClient directiveClient2 = (DirectiveClient) this.handle.client;
                directiveClient2.acknowledgeDirective(this.directive);
                return;
        }
    }
}
