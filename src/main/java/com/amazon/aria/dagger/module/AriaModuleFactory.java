/*
 * Serves one provider method of AriaModule, picked by caseId, casting the single wrapped
 * provider's value to that method's parameter type.
 */
package com.amazon.aria.dagger.module;

import amazon.speech.wakewordservice.WakeWordDetector;

import android.content.Context;

import com.amazon.aria.controller.ScreenLockController;
import com.amazon.aria.metric.ScreenOrientationProvider;
import com.amazon.aria.metric.minerva.MetricsServiceTelemetryProvider;

import metrics.MetricsManager;

public final class AriaModuleFactory implements inject.Provider2 {
  /**
   * Which provider method get() calls: 0 to 4 name specific methods, and any other value falls to
   * the wake-word detector.
   */
  public final int caseId;

  public final AriaModule module;

  public final inject.Provider2 provider;

  public AriaModuleFactory(AriaModule module, inject.Provider2 provider, int caseId) {
    this.caseId = caseId;
    this.module = module;
    this.provider = provider;
  }

  @Override
  public final Object get() {
    switch (caseId) {
      // Cases 0 to 3 pass their result through the null check before returning it.
      case 0: {
        MetricsServiceTelemetryProvider telemetryProvider = module.provideMinervaMetrics(
            (com.amazon.aria.metric.AbstractAriaMetrics) provider.get());
        inject.NullChecks.checkNotNull(telemetryProvider);
        return telemetryProvider;
      }
      case 1: {
        MetricsManager metricsManager = module.provideSettingsHelper(
            (Context) provider.get());
        inject.NullChecks.checkNotNull(metricsManager);
        return metricsManager;
      }
      case 2: {
        ScreenLockController screenLockController = module.provideScreenController(
            (Context) provider.get());
        inject.NullChecks.checkNotNull(screenLockController);
        return screenLockController;
      }
      case 3: {
        ScreenOrientationProvider orientationProvider = module.provideMetricsSink(
            (Context) provider.get());
        inject.NullChecks.checkNotNull(orientationProvider);
        return orientationProvider;
      }
      // Cases 4 and default skip the null check, because both methods return null when wake-word
      // detection is unavailable.
      case 4:
        return module.provideWakeWordController((WakeWordDetector) provider.get());
      default:
        // Reached by caseId 5 and also by any value outside 0 to 4, such as -1.
        return module.provideWakeWordDetector((Context) provider.get());
    }
  }
}
