/*
 * Forces creation of one dependency from the owner's application component, chosen by kind. Kind 0
 * gets the network client's lazy client. Kind 1 starts a settings query on the endpoint state
 * provider and gets the view state manager. Kind 2 gets the display client, and any other value
 * gets the package manager client wrapper. Results go into locals that are never used, so only the
 * act of obtaining them matters.
 */
package com.amazon.aria;

import amazon.speech.simclient.display.AlexaDisplayClient;
import amazon.speech.simclient.endpointstate.EndpointStateType;
import amazon.speech.simclient.endpointstate.model.EndpointStateIdentifier;

import com.amazon.apl.packagemanager.PackageManagerClientWrapper;
import com.amazon.aria.conversationalstate.ConversationalViewStateManager;
import com.amazon.aria.conversationalstate.EndpointStateProvider;
import com.amazon.aria.dagger.component.ApplicationComponent;

import app.latency.DelegatingCallback;

/**
 * Each case obtains a lazily created dependency so that it gets initialized.
 */
public final class ComponentGetterTask implements Runnable {
    public final int kind;
    public final AriaGlobals owner;

    public ComponentGetterTask(AriaGlobals ariaGlobals, int i) {
        this.kind = i;
        this.owner = ariaGlobals;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((ApplicationComponent) this.owner.component).getNetworkClient().clientLazy.get();
                return;
            case 1:
                AriaGlobals ariaGlobals = this.owner;
                EndpointStateProvider provider = ((ApplicationComponent) ariaGlobals.component).getCsmManager();
                // The provider's state is set before the request is issued.
                provider.state = 3;
                EndpointStateType type = EndpointStateType.AVS_SETTINGS;
                EndpointStateIdentifier identifier = provider.identifier;
                DelegatingCallback callback = provider.settingsCallback;
                // Asks for AVS_SETTINGS endpoint state using the provider's own identifier and
                // callback, so the reply is handled by the provider's settingsCallback.
                provider.client.getEndpointStateFromSettings(identifier, type, callback);
                // The view state manager is obtained after the settings request has been sent.
                ConversationalViewStateManager component = (ConversationalViewStateManager)
                        ((ApplicationComponent) ariaGlobals.component).viewStateManagerProvider.get();
                return;
            case 2:
                AlexaDisplayClient client = (AlexaDisplayClient)
                        ((ApplicationComponent) this.owner.component).alexaDisplayProvider.get();
                return;
            default:
                PackageManagerClientWrapper wrapper = (PackageManagerClientWrapper)
                        ((ApplicationComponent) this.owner.component).packageManagerClientProvider.get();
                return;
        }
    }
}
