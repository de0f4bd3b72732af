/*
 * Builds an IntentSequencer through CsmModule.provideOverlayManager from eleven dependency
 * providers, with no switch. Every get call resolves all eleven, left to right in argument order,
 * and asks the module for a new result. Among its inputs are the PartialScreenManager type that
 * AriaModule2 provides and the ExpiringIntentManager and EndpointStateProvider types that
 * EndpointAndSettingsProvider produces.
 */
package com.amazon.aria.dagger.module;

import amazon.speech.simclient.display.AlexaDisplayClient;

import android.content.Context;

import com.amazon.apl.overlay.wrapper.OverlayScreenSettingsWrapper;
import com.amazon.aria.ExpiringIntentManager;
import com.amazon.aria.PartialScreenManager;
import com.amazon.aria.PresenterStack;
import com.amazon.aria.conversationalstate.EndpointStateProvider;
import com.amazon.aria.conversationalstate.IntentSequencer;
import com.amazon.aria.csm.skilllaunchmanager.SkillLaunchPolicy;
import com.amazon.aria.metric.AbstractAriaMetrics;
import com.amazon.aria.settings.AriaConfiguration;

import inject.NullChecks;
import inject.Provider2;

import app.latency.LatencyRecorder;

public final class OverlayProvider implements Provider2 {
  public final CsmModule module;

  public final Provider2 contextProvider;

  public final Provider2 wrapperProvider;

  public final Provider2 displayClientProvider;

  public final Provider2 settingsProvider;

  public final Provider2 commandProcessorProvider;

  public final Provider2 overlayControllerProvider;

  public final Provider2 skillLaunchManagerProvider;

  public final Provider2 metricsPublisherProvider;

  public final Provider2 latencyMetricsProvider;

  public final Provider2 ariaConfigProvider;

  public final Provider2 endpointClientProvider;

  /**
   * Arguments are positional and must match the cast each slot receives in get: settingsProvider
   * yields AriaConfiguration, commandProcessorProvider PresenterStack, overlayControllerProvider
   * PartialScreenManager, skillLaunchManagerProvider SkillLaunchPolicy, ariaConfigProvider
   * ExpiringIntentManager and endpointClientProvider EndpointStateProvider.
   */
  public OverlayProvider(CsmModule module, Provider2 contextProvider, Provider2 wrapperProvider,
      Provider2 displayClientProvider, Provider2 settingsProvider,
      Provider2 commandProcessorProvider, Provider2 overlayControllerProvider,
      Provider2 skillLaunchManagerProvider, Provider2 metricsPublisherProvider,
      Provider2 latencyMetricsProvider, Provider2 ariaConfigProvider,
      Provider2 endpointClientProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.wrapperProvider = wrapperProvider;
    this.displayClientProvider = displayClientProvider;
    this.settingsProvider = settingsProvider;
    this.commandProcessorProvider = commandProcessorProvider;
    this.overlayControllerProvider = overlayControllerProvider;
    this.skillLaunchManagerProvider = skillLaunchManagerProvider;
    this.metricsPublisherProvider = metricsPublisherProvider;
    this.latencyMetricsProvider = latencyMetricsProvider;
    this.ariaConfigProvider = ariaConfigProvider;
    this.endpointClientProvider = endpointClientProvider;
  }

  @Override
  public final Object get() {
    // A provider returning the wrong type makes its cast throw ClassCastException before the
    // module is called, because all arguments are evaluated first.
    IntentSequencer result = module.provideOverlayManager((Context) contextProvider.get(), (OverlayScreenSettingsWrapper) wrapperProvider.get(), (AlexaDisplayClient) displayClientProvider.get(), (AriaConfiguration) settingsProvider.get(), (PresenterStack) commandProcessorProvider.get(), (PartialScreenManager) overlayControllerProvider.get(), (SkillLaunchPolicy) skillLaunchManagerProvider.get(), (AbstractAriaMetrics) metricsPublisherProvider.get(), (LatencyRecorder) latencyMetricsProvider.get(), (ExpiringIntentManager) ariaConfigProvider.get(), (EndpointStateProvider) endpointClientProvider.get());
    NullChecks.checkNotNull(result);
    return result;
  }
}
