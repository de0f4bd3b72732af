/*
 * Builds AriaConfiguration (switchId 0) or UpfMetricsEmissionHandler (any other value) through
 * AriaModule2 from three positional providers. Their names fit the configuration case, while the
 * metrics case reads them as the service client, a Context and the SharedPrefsWrapper.
 */
package com.amazon.aria.dagger.module;

import android.content.Context;

import com.amazon.aria.metric.upf.UpfMetricsEmissionHandler;
import com.amazon.aria.prefs.SharedPrefsWrapper;
import com.amazon.aria.settings.AriaConfiguration;
import com.amazon.aria.utils.DeferredWorkQueue;

import inject.LazyProviders;
import inject.NullChecks;
import inject.Provider2;

public final class SettingsProvider implements Provider2 {
  public final int switchId;

  public final AriaModule2 module;

  public final Provider2 contextProvider;

  public final Provider2 prefsProvider;

  public final Provider2 utilsProvider;

  public SettingsProvider(AriaModule2 module, Provider2 contextProvider, Provider2 prefsProvider,
      Provider2 utilsProvider, int switchId) {
    this.switchId = switchId;
    this.module = module;
    this.contextProvider = contextProvider;
    this.prefsProvider = prefsProvider;
    this.utilsProvider = utilsProvider;
  }

  @Override
  public final Object get() {
    switch (switchId) {
      case 0: // com.amazon.aria.settings.AriaConfiguration
      {
        AriaConfiguration result = module.provideAriaConfiguration((Context) contextProvider.get(), (SharedPrefsWrapper) prefsProvider.get(), (DeferredWorkQueue) utilsProvider.get());
        NullChecks.checkNotNull(result);
        return result;
      }
      default: // com.amazon.aria.metric.upf.UpfMetricsEmissionHandler
      {
        // contextProvider is not cast here but passed to LazyProviders.of for the
        // Lazy<InternalServiceClient> parameter, so in this case it must supply
        // InternalServiceClient, while prefsProvider supplies a Context and utilsProvider a
        // SharedPrefsWrapper.
        UpfMetricsEmissionHandler result = module.provideUpfMetricsReporter(LazyProviders.of(contextProvider), (Context) prefsProvider.get(), (SharedPrefsWrapper) utilsProvider.get());
        NullChecks.checkNotNull(result);
        return result;
      }
    }
  }
}
