/*
 * Provider that builds one of four CsmModule bindings from two injected providers. The switch id
 * chooses the binding and also fixes what the second provider must supply. The first provider
 * always supplies the Context. The second supplies a WindowStatusListener for id 0, an
 * OnServiceDisconnect for id 1, the endpoint state provider for id 2, and an AlexaDisplayClient
 * for any other id. For every id except 2, a provider of the wrong type fails with
 * ClassCastException at the cast.
 */
package com.amazon.aria.dagger.module;

import amazon.speech.simclient.display.AlexaDisplayClient;
import amazon.speech.simclient.presentation.OnServiceDisconnect;

import android.content.Context;

import com.amazon.apl.overlay.wrapper.OverlayScreenSettingsWrapper;
import com.amazon.aria.conversationalstate.ConversationalViewStateManager;
import com.amazon.aria.conversationalstate.EndpointStateProvider;
import com.amazon.aria.conversationalstate.WindowStatusListener;

import dagger.Lazy;

public final class CsmClientFactory implements inject.Provider2 {
  public final inject.Provider2 contextProvider;

  public final CsmModule csmModule;

  public final inject.Provider2 secondProvider;

  public final int switchId;

  public CsmClientFactory(CsmModule paramCsmModule, inject.Provider2 paramProvider1, inject.Provider2 paramProvider2, int paramInt) {
    this.switchId = paramInt;
    this.csmModule = paramCsmModule;
    this.contextProvider = paramProvider1;
    this.secondProvider = paramProvider2;
  }

  @Override
  public final Object get() {
    WindowStatusListener windowStatusListener;
    OnServiceDisconnect onServiceDisconnect;
    OverlayScreenSettingsWrapper overlayScreenSettingsWrapper;
    AlexaDisplayClient alexaDisplayClient;
    Context context;
    Lazy<EndpointStateProvider> lazy2;
    ConversationalViewStateManager conversationalViewStateManager;
    // The switch id selects which binding this provider supplies.
    switch (this.switchId) {
      default:
        context = (Context)this.contextProvider.get();
        alexaDisplayClient = (AlexaDisplayClient)this.secondProvider.get();
        overlayScreenSettingsWrapper = this.csmModule.provideOverlaySettings(context, alexaDisplayClient);
        inject.NullChecks.checkNotNull(overlayScreenSettingsWrapper);
        return overlayScreenSettingsWrapper;
      case 2:
        context = (Context)this.contextProvider.get();
        // Unlike the other cases, the second provider is handed over wrapped as a Lazy rather than
        // resolved to a value.
        lazy2 = inject.LazyProviders.lazy(this.secondProvider);
        conversationalViewStateManager = this.csmModule.provideEntitlementManager(context, lazy2);
        inject.NullChecks.checkNotNull(conversationalViewStateManager);
        return conversationalViewStateManager;
      case 1:
        context = (Context)this.contextProvider.get();
        onServiceDisconnect = (OnServiceDisconnect)this.secondProvider.get();
        // Returned without a null check. provideAlexaPresentationClient yields null when the
        // presentation server is unavailable, and that null reaches the caller as is.
        return this.csmModule.provideAlexaPresentationClient(context, onServiceDisconnect);
      case 0:
        break;
    } 
    context = (Context)this.contextProvider.get();
    windowStatusListener = (WindowStatusListener)this.secondProvider.get();
    // Also returned unchecked. provideAlexaDisplayClient returns null when the display service is
    // absent, so a null can pass through this case.
    return this.csmModule.provideAlexaDisplayClient(context, windowStatusListener);
  }
}
