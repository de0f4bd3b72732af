/*
 * Calls one single-argument provider method of AriaModule2, chosen by caseId. It casts the one
 * wrapped provider's value to the parameter type that case needs, and passes every result through
 * the null check before returning it. Nine cases share the class, so the caseId given at
 * construction decides both the method called and the meaning of the provider.
 */
package com.amazon.aria.dagger.module;

import android.content.Context;

import com.amazon.alexaext.metricsextensionv2.DestinationFactory;
import com.amazon.apl.android.dependencies.IPackageCache;
import com.amazon.apl.android.providers.ILocalTimeOffsetProvider;
import com.amazon.apl.handler.IRequestHandlerMetrics;
import com.amazon.apl.packagemanager.PackageManagerClientWrapper;
import com.amazon.userperceivedfatals.client.InternalServiceClient;

import java.util.concurrent.ExecutorService;

public final class ServiceProviderFactory implements inject.Provider2 {
  public final int caseId;

  public final AriaModule2 module;

  /**
   * The type of its value changes with caseId: for example, a PackageManagerClientWrapper in case
   * 0, an ExecutorService in case 1 and a Context in cases 2, 5 and 6.
   */
  public final inject.Provider2 provider;

  public ServiceProviderFactory(AriaModule2 module, inject.Provider2 provider, int caseId) {
    this.caseId = caseId;
    this.module = module;
    this.provider = provider;
  }

  @Override
  public final Object get() {
    switch (caseId) {
      case 0: {
        Object directiveHandler = module.provideDirectiveHandler(
            (PackageManagerClientWrapper) provider.get());
        inject.NullChecks.checkNotNull(directiveHandler);
        return directiveHandler;
      }
      case 1: {
        Object taskRunner = module.provideTaskRunner(
            (ExecutorService) provider.get());
        inject.NullChecks.checkNotNull(taskRunner);
        return taskRunner;
      }
      case 2: {
        DestinationFactory factory = module.provideDestinationFactory(
            (Context) provider.get());
        inject.NullChecks.checkNotNull(factory);
        return factory;
      }
      case 3: {
        // Cases 3 and 4 both take a ClientHandleFactory but call different methods.
        Object simClientUtils = module.provideSimClientUtils(
            (com.amazon.aria.conversationalstate.ClientHandleFactory) provider.get());
        inject.NullChecks.checkNotNull(simClientUtils);
        return simClientUtils;
      }
      case 4: {
        Object latencyMetricsService = module.provideLatencyMetricsService(
            (com.amazon.aria.conversationalstate.ClientHandleFactory) provider.get());
        inject.NullChecks.checkNotNull(latencyMetricsService);
        return latencyMetricsService;
      }
      case 5: {
        InternalServiceClient client = module.provideInternalServiceClient(
            (Context) provider.get());
        inject.NullChecks.checkNotNull(client);
        return client;
      }
      case 6: {
        ILocalTimeOffsetProvider offsetProvider = module.provideLocalTimeOffsetProvider(
            (Context) provider.get());
        inject.NullChecks.checkNotNull(offsetProvider);
        return offsetProvider;
      }
      case 7: {
        // Case 7 takes a CommonPackageCache and returns it as an IPackageCache from
        // providePackageCache.
        IPackageCache cache = module.providePackageCache(
            (com.amazon.aria.network.CommonPackageCache) provider.get());
        inject.NullChecks.checkNotNull(cache);
        return cache;
      }
      // Reached by caseId 8 and by any value outside 0 to 7; it casts the provider's value to
      // AbstractAriaMetrics.
      default: {
        IRequestHandlerMetrics metrics = module.provideRequestHandlerMetrics(
            (com.amazon.aria.metric.AbstractAriaMetrics) provider.get());
        inject.NullChecks.checkNotNull(metrics);
        return metrics;
      }
    }
  }
}
