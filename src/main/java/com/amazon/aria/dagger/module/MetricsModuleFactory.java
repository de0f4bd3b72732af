/*
 * A single Provider2 implementation serves the three Context-only bindings of MetricsModule,
 * chosen by the providerIndex fixed at construction. Each branch pulls a Context from
 * contextProvider, calls the module method, null-checks the result and returns it, so every get()
 * yields a new object.
 */
package com.amazon.aria.dagger.module;

import android.content.Context;

import com.amazon.aria.DomainMetricsBroadcaster;
import com.amazon.aria.metric.tsb.TsbEmitter;

import com.amazon.aria.metric.minerva.AplMetricsRouter;

/**
 * Provider that dispatches to one of the module's provider methods, chosen by index.
 */
public final class MetricsModuleFactory implements inject.Provider2 {
  public final int providerIndex;

  public final MetricsModule module;

  /**
   * Must yield a Context for every index, because each branch casts its result to Context.
   */
  public final inject.Provider2 contextProvider;

  public MetricsModuleFactory(MetricsModule module, inject.Provider2 contextProvider,
      int providerIndex) {
    this.providerIndex = providerIndex;
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public final Object get() {
    // Index mapping: 0 gives DomainMetricsBroadcaster, 1 gives AplMetricsRouter, and any other
    // value gives TsbEmitter.
    switch (providerIndex) {
      case 0: { // DomainMetricsBroadcaster
        Context context = (Context) contextProvider.get();
        // Delegates to provideAriaSettingsStore, which builds a new broadcaster from the context.
        DomainMetricsBroadcaster broadcaster = module.provideAriaSettingsStore(context);
        inject.NullChecks.checkNotNull(broadcaster);
        return broadcaster;
      }

      case 1: { // AplMetricsRouter
        Context context = (Context) contextProvider.get();
        // The module builds the router's own metrics manager from this same context.
        AplMetricsRouter telemetryHelper = module.provideTelemetryHelper(context);
        inject.NullChecks.checkNotNull(telemetryHelper);
        return telemetryHelper;
      }

      default: { // TsbEmitter
        Context context = (Context) contextProvider.get();
        // A new emitter is created from the context on each get().
        TsbEmitter tsbEmitter = module.provideTsbMetrics(context);
        inject.NullChecks.checkNotNull(tsbEmitter);
        return tsbEmitter;
      }
    }
  }
}
