/*
 * Acknowledges directives by posting an acknowledgeDirective command on the directive client
 * handle.
 */
package com.amazon.aria.utils;

import amazon.speech.simclient.directive.Directive;

import com.amazon.aria.conversationalstate.ClientHandleFactory;
import com.amazon.aria.conversationalstate.DirectiveCommand;
import com.amazon.aria.conversationalstate.DisplayClientHandle;

import java.util.Objects;

public final class DirectiveClientWrapper {
    public final ClientHandleFactory handleFactory;

    public DirectiveClientWrapper(ClientHandleFactory handleFactory) {
        this.handleFactory = handleFactory;
    }

    /**
     * A null directive throws before any handle is fetched. The handle is asked for afresh on each
     * call, and the command carries both the handle and the directive.
     */
    public final void acknowledge(Directive directive) {
        Objects.requireNonNull(directive, "directive is marked non-null but is null");
        DisplayClientHandle directiveClientHandle = this.handleFactory.directiveHandle();
        directiveClientHandle.post("acknowledgeDirective", new DirectiveCommand(directiveClientHandle, directive, 1));
    }
}
