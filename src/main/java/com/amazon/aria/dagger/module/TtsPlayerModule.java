/*
 * Provides the TTS player provider from the context, a TtsPlayerClientWrapper and the lifecycle
 * owner. Lombok's @NonNull rejects a null client wrapper with NullPointerException.
 */
package com.amazon.aria.dagger.module;

import android.content.Context;

import com.amazon.aria.conversationalstate.TtsPlayerClientWrapper;
import com.amazon.aria.conversationalstate.TtsPlayerProvider;

import androidx.lifecycle.LifecycleOwner;

import dagger.Provides;

import lombok.NonNull;

public class TtsPlayerModule {
    /**
     * Provide the tts player provider.
     *
     * @param ttsPlayerClient the @{@link TtsPlayerClientWrapper}
     * @return @{@link TtsPlayerProvider}
     */
    @Provides
    public TtsPlayerProvider provideTtsPlayer(
            final Context context,
            @NonNull final TtsPlayerClientWrapper ttsPlayerClient,
            final LifecycleOwner lifecycleOwner) {

        // Arguments follow the constructor order: context, client wrapper, lifecycle owner.
        return new TtsPlayerProvider(context, ttsPlayerClient, lifecycleOwner);
    }
}
