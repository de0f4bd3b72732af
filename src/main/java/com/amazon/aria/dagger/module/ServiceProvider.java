/*
 * Resolves one of eleven CsmModule bindings chosen by switchId, cases 0 through 9 plus a default,
 * each built from the single dependency provider. What that provider must yield changes with the
 * case: a Context for the clients, orientation provider, storage helper and skill-launch policy,
 * or another client or wrapper for the wrapper cases. Both fields are final, so an instance stays
 * tied to one switchId and one provider whose output must fit that case.
 */
package com.amazon.aria.dagger.module;

import amazon.speech.simclient.common.SimClient;
import amazon.speech.simclient.devicestate.DeviceStateClient;
import amazon.speech.simclient.presentation.AlexaPresentationClient;
import amazon.speech.simclient.settings.SettingsClient;

import android.content.Context;

import com.amazon.aria.conversationalstate.ClientHandleFactory;
import com.amazon.aria.conversationalstate.CsmRegistry;
import com.amazon.aria.conversationalstate.DeviceStateClientHandle;
import com.amazon.aria.conversationalstate.PresentationClientWrapper;
import com.amazon.aria.conversationalstate.SettingsClientWrapper;
import com.amazon.aria.csm.skilllaunchmanager.SkillLaunchPolicy;
import com.amazon.aria.metric.ScreenOrientationProvider;
import com.amazon.aria.utils.ContextHelper;

import inject.LazyProviders;
import inject.NullChecks;
import inject.Provider2;

public final class ServiceProvider implements Provider2 {
  public final int switchId;

  public final CsmModule module;

  public final Provider2 provider;

  /**
   * The provider's output type must match the case chosen: switchId 1 needs a DeviceStateClient, 2
   * an AlexaPresentationClient, 3 a SettingsClient and 7 a SettingsClientWrapper; a mismatch
   * throws ClassCastException in get.
   */
  public ServiceProvider(CsmModule module, Provider2 provider, int switchId) {
    this.switchId = switchId;
    this.module = module;
    this.provider = provider;
  }

  @Override
  public final Object get() {
    switch (switchId) {
      case 0: // amazon.speech.simclient.devicestate.DeviceStateClient
      {
        DeviceStateClient result = module.provideDeviceStateClient((Context) provider.get());
        NullChecks.checkNotNull(result);
        return result;
      }
      case 1: // com.amazon.aria.conversationalstate.DeviceStateClientHandle
      {
        // Wraps the DeviceStateClient type that case 0 builds, just as case 7 consumes the
        // SettingsClientWrapper type that case 3 builds.
        DeviceStateClientHandle result = module.provideDeviceStateWrapper((DeviceStateClient) provider.get());
        NullChecks.checkNotNull(result);
        return result;
      }
      case 2: // com.amazon.aria.conversationalstate.PresentationClientWrapper
      {
        PresentationClientWrapper result = module.providePresentationWrapper((AlexaPresentationClient) provider.get());
        NullChecks.checkNotNull(result);
        return result;
      }
      case 3: // com.amazon.aria.conversationalstate.SettingsClientWrapper
      {
        SettingsClientWrapper result = module.provideSettingsWrapper((SettingsClient) provider.get());
        NullChecks.checkNotNull(result);
        return result;
      }
      case 4: // com.amazon.aria.conversationalstate.ClientHandleFactory
      {
        // Instead of being called and cast here, the provider is passed to LazyProviders.of to
        // form the Lazy argument that provideSimClientWrapper takes.
        ClientHandleFactory result = module.provideSimClientWrapper(LazyProviders.of(provider));
        NullChecks.checkNotNull(result);
        return result;
      }
      case 5: // com.amazon.aria.metric.ScreenOrientationProvider
      {
        ScreenOrientationProvider result = module.provideOrientationProvider((Context) provider.get());
        NullChecks.checkNotNull(result);
        return result;
      }
      case 6: // amazon.speech.simclient.settings.SettingsClient
      {
        SettingsClient result = module.provideSettingsClient((Context) provider.get());
        NullChecks.checkNotNull(result);
        return result;
      }
      case 7: // com.amazon.aria.conversationalstate.CsmRegistry
      {
        CsmRegistry result = module.provideSettingsCommandProcessor((SettingsClientWrapper) provider.get());
        NullChecks.checkNotNull(result);
        return result;
      }
      case 8: // com.amazon.aria.utils.ContextHelper
      {
        ContextHelper result = module.provideStorageHelper((Context) provider.get());
        NullChecks.checkNotNull(result);
        return result;
      }
      case 9: // amazon.speech.simclient.common.SimClient
      {
        SimClient result = module.provideSimClient((Context) provider.get());
        NullChecks.checkNotNull(result);
        return result;
      }
      // Any switchId outside 0 to 9, such as 10 or -1, builds a SkillLaunchPolicy from a Context.
      default: // com.amazon.aria.csm.skilllaunchmanager.SkillLaunchPolicy
      {
        SkillLaunchPolicy result = module.provideSkillLaunchManager((Context) provider.get());
        NullChecks.checkNotNull(result);
        return result;
      }
    }
  }
}
