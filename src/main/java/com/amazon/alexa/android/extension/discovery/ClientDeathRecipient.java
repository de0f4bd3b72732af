/*
 * When a connected service dies, tells the owning ExtensionHost to disconnect the endpoint passed
 * as the second argument, with code -200 and reason "Client died."
 */
package com.amazon.alexa.android.extension.discovery;

import android.os.IInterface;

public final class ClientDeathRecipient extends ContextClientWrapper {
    public final ExtensionHost owner;

    public ClientDeathRecipient(final ExtensionHost owner) {
        this.owner = owner;
    }

    @Override
    public final void onServiceDied(final IInterface iInterface, final Object o) {
        this.owner.disconnectWithReason((DiscoveryEndpoint)o, -200, "Client died.");
    }
}
