/*
 * Hands out one of AplModule's player factories, selected by a case id, using the single input
 * provider's value as the factory's backing player provider. Each get() call asks the module
 * again, and the module constructs a new factory with new every time.
 */
package com.amazon.aria.dagger.module;

import com.amazon.apl.android.audio.RuntimeAudioPlayerFactory;
import com.amazon.apl.android.media.RuntimeMediaPlayerFactory;
import com.amazon.apl.android.providers.AbstractMediaPlayerProvider;
import com.amazon.aria.conversationalstate.TtsPlayerProvider;

import inject.NullChecks;
import inject.Provider2;

// Provides either the audio or the media player factory of AplModule, selected by the case id
public final class PlayerFactoryProvider implements Provider2 {

  public final AplModule module;
  public final Provider2 playerProvider;

  // This int denotes the case value in the constructor
  public final int $CASES$ID;

  public PlayerFactoryProvider(
          AplModule module,
          Provider2 inputProvider,
          int $CASES$ID) {
    this.$CASES$ID = $CASES$ID;
    this.module = module;
    this.playerProvider = inputProvider;
  }

  @Override
  public final Object get() {
    // Only 0 yields the audio factory, and every other id yields the media factory. So
    // playerProvider must return a TtsPlayerProvider for 0 and an AbstractMediaPlayerProvider
    // otherwise, or the cast throws ClassCastException.
    switch ($CASES$ID) {
      case 0: {
        RuntimeAudioPlayerFactory factory =
                module.provideRuntimeAudioPlayerFactory((TtsPlayerProvider) this.playerProvider.get());
        NullChecks.checkNotNull(factory);
        return factory;
      }
      default: {
        RuntimeMediaPlayerFactory factory =
                module.provideRuntimeMediaPlayerFactory(
                        (AbstractMediaPlayerProvider) this.playerProvider.get());
        NullChecks.checkNotNull(factory);
        return factory;
      }
    }
  }
}
