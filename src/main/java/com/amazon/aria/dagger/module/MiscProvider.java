/*
 * Hands out one of three AriaModule2 bindings by switchId: 0 gives the module's AriaOptions, 1 its
 * shared ExecutorService and any other value a new TranscriptionExtension. No dependency providers
 * are needed because these module methods take no arguments, and each result passes through
 * NullChecks.checkNotNull before it is returned.
 */
package com.amazon.aria.dagger.module;

import com.amazon.alexa.transcriptionextension.TranscriptionExtension;
import com.amazon.aria.settings.AriaOptions;

import java.util.concurrent.ExecutorService;

import inject.NullChecks;
import inject.Provider2;

public final class MiscProvider implements Provider2 {
  public final int switchId;

  public final AriaModule2 module;

  public MiscProvider(AriaModule2 module, int switchId) {
    this.switchId = switchId;
    this.module = module;
  }

  @Override
  public final Object get() {
    switch (switchId) {
      case 0: // com.amazon.aria.settings.AriaOptions
      {
        AriaOptions result = module.provideSettingsStore();
        NullChecks.checkNotNull(result);
        return result;
      }
      case 1: // java.util.concurrent.ExecutorService
      {
        ExecutorService result = module.provideExecutorService();
        NullChecks.checkNotNull(result);
        return result;
      }
      // Catches every switchId other than 0 and 1, negatives included.
      default: // com.amazon.alexa.transcriptionextension.TranscriptionExtension
      {
        TranscriptionExtension result = module.provideTranscriptionExtension();
        NullChecks.checkNotNull(result);
        return result;
      }
    }
  }
}
