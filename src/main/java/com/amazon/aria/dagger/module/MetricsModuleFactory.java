package com.amazon.aria.dagger.module;

import android.content.Context;

import com.amazon.aria.DomainMetricsBroadcaster;
import com.amazon.aria.metric.tsb.TsbEmitter;

import telemetry.TelemetryHelper;

/**
 * Provider that dispatches to one of the module's provider methods, chosen by index.
 */
public final class MetricsModuleFactory implements r2.c_2 {
  public final int providerIndex;

  public final MetricsModule module;

  public final r2.c_2 contextProvider;

  public MetricsModuleFactory(MetricsModule module, r2.c_2 contextProvider,
      int providerIndex) {
    this.providerIndex = providerIndex;
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public final Object get() {
    // Index mapping: 0 gives DomainMetricsBroadcaster, 1 gives TelemetryHelper, and any other
    // value gives TsbEmitter.
    switch (providerIndex) {
      case 0: { // DomainMetricsBroadcaster
        // contextProvider must yield a Context; the cast is unchecked, and a wrongly wired
        // provider fails here with ClassCastException.
        Context context = (Context) contextProvider.get();
        DomainMetricsBroadcaster broadcaster = module.provideAriaSettingsStore(context);
        r2.b_2.c(broadcaster);
        return broadcaster;
      }

      case 1: { // TelemetryHelper
        Context context = (Context) contextProvider.get();
        TelemetryHelper telemetryHelper = module.provideTelemetryHelper(context);
        r2.b_2.c(telemetryHelper);
        return telemetryHelper;
      }

      default: { // TsbEmitter
        Context context = (Context) contextProvider.get();
        TsbEmitter tsbEmitter = module.provideTsbMetrics(context);
        r2.b_2.c(tsbEmitter);
        return tsbEmitter;
      }
    }
  }
}
