/*
 * Resolves one of seven application dependencies by providerId, by casting the held
 * RenderingComponent to ApplicationComponent and reading a provider field or getter. Each branch
 * passes its value through NullChecks.checkNotNull before returning it. DaggerRenderingComponent
 * creates instances with ids 0 through 6, including csmStoreProvider, metricReporterProvider,
 * utilsProvider and packageCacheProvider.
 */
package com.amazon.aria.dagger.component;

import com.amazon.apl.android.dependencies.IPackageCache;
import com.amazon.apl.viewhost.config.ViewhostConfig;
import com.amazon.aria.conversationalstate.CsmRegistry;
import com.amazon.aria.conversationalstate.ClientHandleFactory;
import com.amazon.aria.conversationalstate.EndpointStateProvider;
import com.amazon.aria.metric.MetricsContext;
import com.amazon.aria.utils.ContextClientWrapper;

import inject.NullChecks;
import inject.Provider2;

public final class UtilityProvider implements Provider2 {
  /**
   * Cases cover 0 to 5; 6 and any other value yield the ViewhostConfig from the default branch.
   */
  public final int providerId;

  /**
   * Every branch casts this to ApplicationComponent, so it must be one, or get() throws
   * ClassCastException.
   */
  public final RenderingComponent component;

  public UtilityProvider(RenderingComponent component, int providerId) {
    this.providerId = providerId;
    this.component = component;
  }

  @Override
  public final Object get() {
    return switch (providerId) {
      case 0 -> {
        ContextClientWrapper contextClient =
            (ContextClientWrapper) ((ApplicationComponent) component).contextClientProvider.get();
        NullChecks.checkNotNull(
            contextClient);
        yield contextClient;
      }
      case 1 -> {
        EndpointStateProvider endpointState = ((ApplicationComponent) component).getCsmManager();
        NullChecks.checkNotNull(
            endpointState);
        yield endpointState;
      }
      case 2 -> {
        ClientHandleFactory clientHandle =
            (ClientHandleFactory) ((ApplicationComponent) component).clientHandleProvider.get();
        NullChecks.checkNotNull(
            clientHandle);
        yield clientHandle;
      }
      case 3 -> {
        MetricsContext metricsContext = ((ApplicationComponent) component).getMetricReporter();
        NullChecks.checkNotNull(
            metricsContext);
        yield metricsContext;
      }
      case 4 -> {
        // Id 4 serves packageCacheProvider, which the requestProvider composite in
        // DaggerRenderingComponent takes.
        IPackageCache cache = (IPackageCache) ((ApplicationComponent) component).packageCacheProvider.get();
        NullChecks.checkNotNull(
            cache);
        yield cache;
      }
      case 5 -> {
        CsmRegistry registry = (CsmRegistry) ((ApplicationComponent) component).csmRegistryProvider.get();
        NullChecks.checkNotNull(
            registry);
        yield registry;
      }
      default -> {
        // Id 6 lands here; DaggerRenderingComponent passes that instance to the ConfigTask behind
        // documentViewhostProvider.
        ViewhostConfig config = (ViewhostConfig) ((ApplicationComponent) component).viewhostConfigProvider.get();
        NullChecks.checkNotNull(
            config);
        yield config;
      }
    };
  }
}
