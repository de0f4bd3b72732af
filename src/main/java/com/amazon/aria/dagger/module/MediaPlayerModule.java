/*
 * Provides the APL media player provider, built from the context, lifecycle owner and metrics,
 * plus a new empty list created on every call.
 */
package com.amazon.aria.dagger.module;

import android.content.Context;

import com.amazon.apl.android.providers.AbstractMediaPlayerProvider;
import com.amazon.aria.media.MediaPlayerProvider;
import com.amazon.aria.metric.AbstractAriaMetrics;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import androidx.lifecycle.LifecycleOwner;

import dagger.Provides;

import java.util.ArrayList;

public class MediaPlayerModule {
    @Provides
    public AbstractMediaPlayerProvider<SimpleExoPlayerView> provideMediaPlayerProvider(
            Context context, LifecycleOwner lifecycleOwner, AbstractAriaMetrics metrics) {
        // A new ArrayList is created per call, so no list is shared between provider instances.
        return new MediaPlayerProvider(context, lifecycleOwner, new ArrayList<>(), metrics);
    }
}
