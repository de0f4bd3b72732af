/*
 * Resolves one of eight application-level dependencies, chosen by the providerId fixed at
 * construction, by casting the held RenderingComponent to ApplicationComponent and reading a
 * getter or provider field from it. DaggerRenderingComponent creates several instances with
 * different ids and passes them as inputs to its factories. Each branch passes the value through
 * NullChecks.checkNotNull before yielding it.
 */
package com.amazon.aria.dagger.component;

import app.latency.LatencyRecorder;

import android.content.Context;

import com.amazon.aria.conversationalstate.SettingsClientWrapper;
import com.amazon.aria.DomainMetricsBroadcaster;
import com.amazon.aria.metric.tsb.TsbEmitter;
import com.amazon.aria.network.NetworkRequestFactory;
import com.amazon.aria.recovery.RecoveryManager;
import com.amazon.aria.settings.AriaConfiguration;

import inject.NullChecks;
import inject.Provider2;

public final class ComponentProvider implements Provider2 {
  /**
   * Selects the branch in get(): ids 0 to 6 each have a case, and any other value, such as 7 or
   * -1, falls to the TsbEmitter default.
   */
  public final int providerId;

  /**
   * Must actually be an ApplicationComponent, because every branch casts it; any other
   * implementation throws ClassCastException on get().
   */
  public final RenderingComponent component;

  public ComponentProvider(RenderingComponent component, int providerId) {
    this.providerId = providerId;
    this.component = component;
  }

  @Override
  public final Object get() {
    // Nothing is stored between calls, so each get() goes back to the application component.
    return switch (providerId) {
      case 0 -> {
        Context context = ((ApplicationComponent) component).getContext();
        NullChecks.checkNotNull(
            context);
        yield context;
      }
      case 1 -> {
        AriaConfiguration settings = ((ApplicationComponent) component).getSettingsStore();
        NullChecks.checkNotNull(
            settings);
        yield settings;
      }
      case 2 -> {
        DomainMetricsBroadcaster broadcaster =
            (DomainMetricsBroadcaster) ((ApplicationComponent) component).domainProvider.get();
        NullChecks.checkNotNull(
            broadcaster);
        yield broadcaster;
      }
      case 3 -> {
        SettingsClientWrapper settingsWrapper =
            (SettingsClientWrapper) ((ApplicationComponent) component).settingsWrapperProvider.get();
        NullChecks.checkNotNull(
            settingsWrapper);
        yield settingsWrapper;
      }
      case 4 -> {
        // Reads presentationWrapperProvider and casts its value to LatencyRecorder;
        // DaggerRenderingComponent uses id 4 for presentationProvider.
        LatencyRecorder recorder =
            (LatencyRecorder) ((ApplicationComponent) component).presentationWrapperProvider.get();
        NullChecks.checkNotNull(
            recorder);
        yield recorder;
      }
      case 5 -> {
        NetworkRequestFactory networkClient = ((ApplicationComponent) component).getNetworkClient();
        NullChecks.checkNotNull(
            networkClient);
        yield networkClient;
      }
      case 6 -> {
        RecoveryManager recoveryManager =
            (RecoveryManager) ((ApplicationComponent) component).recoveryManagerProvider.get();
        NullChecks.checkNotNull(
            recoveryManager);
        yield recoveryManager;
      }
      default -> {
        // Reached by id 7, which DaggerRenderingComponent uses for the input it names
        // componentProvider1.
        TsbEmitter emitter = (TsbEmitter) ((ApplicationComponent) component).tsbEmitterProvider.get();
        NullChecks.checkNotNull(
            emitter);
        yield emitter;
      }
    };
  }
}
