/*
 * Resolves one of two CsmModule bindings on demand, chosen by switchId: 0 builds an
 * EndpointStateProvider and any other value builds an ExpiringIntentManager. The three dependency
 * providers are positional and reused by both cases with different meanings, so the caller must
 * pass them in the order the chosen case expects. Each get call pulls fresh values from all three
 * and calls the module again.
 */
package com.amazon.aria.dagger.module;

import amazon.speech.simclient.endpointstate.model.EndpointStateIdentifier;
import amazon.speech.simclient.endpointstate.v3.EndpointStateClient;

import com.amazon.aria.ExpiringIntentManager;
import com.amazon.aria.conversationalstate.EndpointStateProvider;
import com.amazon.aria.metric.AbstractAriaMetrics;
import com.amazon.aria.network.CommonPackageCache;
import com.amazon.aria.settings.AriaConfiguration;
import com.amazon.aria.utils.DirectiveClientWrapper;

import inject.NullChecks;
import inject.Provider2;

public final class EndpointAndSettingsProvider implements Provider2 {
  public final int switchId;

  public final CsmModule module;

  public final Provider2 clientProvider;

  public final Provider2 identifierProvider;

  public final Provider2 configProvider;

  public EndpointAndSettingsProvider(CsmModule module, Provider2 clientProvider,
      Provider2 identifierProvider, Provider2 configProvider, int switchId) {
    this.switchId = switchId;
    this.module = module;
    this.clientProvider = clientProvider;
    this.identifierProvider = identifierProvider;
    this.configProvider = configProvider;
  }

  @Override
  public final Object get() {
    switch (switchId) {
      case 0: // com.amazon.aria.conversationalstate.EndpointStateProvider
      {
        EndpointStateProvider result = module.provideEndpointStateProvider((EndpointStateClient) clientProvider.get(), (EndpointStateIdentifier) identifierProvider.get(), (CommonPackageCache) configProvider.get());
        NullChecks.checkNotNull(result);
        return result;
      }
      // Here clientProvider must yield AriaConfiguration, identifierProvider
      // DirectiveClientWrapper and configProvider AbstractAriaMetrics, or the matching cast throws
      // ClassCastException; switchId 1, 5 or -1 all land here.
      default: // com.amazon.aria.ExpiringIntentManager
      {
        ExpiringIntentManager result = module.provideAriaRuntime((AriaConfiguration) clientProvider.get(), (DirectiveClientWrapper) identifierProvider.get(), (AbstractAriaMetrics) configProvider.get());
        NullChecks.checkNotNull(result);
        return result;
      }
    }
  }
}
