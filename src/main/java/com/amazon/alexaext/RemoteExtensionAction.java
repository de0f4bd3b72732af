package com.amazon.alexaext;

import android.content.Context;

import com.amazon.alexa.android.extension.discovery.ContextProvider;

/**
 * Simple delegate class for bridging RemoteExtensionProxy and DiscoveryExtensionsProvider.
 * Exposes the {@link #act(ActivityDescriptor, String, boolean)} API method
 * as well as the {@link com.amazon.alexa.android.extension.discovery.ContextProvider} implementation.
 */
public final class RemoteExtensionAction implements BaseRemoteProxyDelegate.InternalMessageAction, ContextProvider {

    public final Object target;

    public RemoteExtensionAction(Object target) {
        this.target = target;
    }

    @Override
    public boolean act(ActivityDescriptor activityDescriptor, String payload, boolean stickyMessageOverride) {
        // Here target must be a RemoteExtensionProxy, or the cast throws ClassCastException.
        return ((RemoteExtensionProxy)target).sendInternalMessage(activityDescriptor, payload, stickyMessageOverride);
    }

    @Override
    public Context getContext() {
        // Here target must instead be a Context. One object has to be both types for both methods
        // to work.
        return DiscoveryExtensionsProvider.resolveContext((Context) target);
    }
}
