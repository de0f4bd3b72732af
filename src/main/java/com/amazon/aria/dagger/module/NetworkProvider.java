/*
 * Builds either a CommonPackageCache (switchId 0) or an OpenUrlDispatcher (any other value)
 * through AriaModule2, calling all four dependency providers on every get. The four slots are
 * positional: their names fit the cache case, while the dispatcher case reads them as
 * configuration, Context, OpenUrlMetrics and ActivityUrlHandler.
 */
package com.amazon.aria.dagger.module;

import android.content.Context;

import com.amazon.aria.metric.AbstractAriaMetrics;
import com.amazon.aria.network.CommonPackageCache;
import com.amazon.aria.openurl.ActivityUrlHandler;
import com.amazon.aria.openurl.OpenUrlMetrics;
import com.amazon.aria.settings.AriaConfiguration;
import com.amazon.aria.utils.OpenUrlDispatcher;

import java.util.concurrent.ExecutorService;

import inject.NullChecks;
import inject.Provider2;

public final class NetworkProvider implements Provider2 {
  /**
   * 0 selects the cache; every other value falls through to the dispatcher.
   */
  public final int switchId;

  public final AriaModule2 module;

  public final Provider2 settingsProvider;

  public final Provider2 metricsProvider;

  public final Provider2 executorProvider;

  public final Provider2 contextProvider;

  public NetworkProvider(AriaModule2 module, Provider2 settingsProvider,
      Provider2 metricsProvider, Provider2 executorProvider, Provider2 contextProvider,
      int switchId) {
    this.switchId = switchId;
    this.module = module;
    this.settingsProvider = settingsProvider;
    this.metricsProvider = metricsProvider;
    this.executorProvider = executorProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public final Object get() {
    switch (switchId) {
      case 0: // com.amazon.aria.network.CommonPackageCache
      {
        CommonPackageCache result = module.provideNetworkClient((AriaConfiguration) settingsProvider.get(), (AbstractAriaMetrics) metricsProvider.get(), (ExecutorService) executorProvider.get(), (Context) contextProvider.get());
        NullChecks.checkNotNull(result);
        return result;
      }
      // Here metricsProvider must yield a Context, executorProvider OpenUrlMetrics and
      // contextProvider ActivityUrlHandler; other wiring fails with ClassCastException at the
      // cast.
      default: // com.amazon.aria.utils.OpenUrlDispatcher
      {
        OpenUrlDispatcher result = module.provideOpenUrlDispatcher((AriaConfiguration) settingsProvider.get(), (Context) metricsProvider.get(), (OpenUrlMetrics) executorProvider.get(), (ActivityUrlHandler) contextProvider.get());
        NullChecks.checkNotNull(result);
        return result;
      }
    }
  }
}
