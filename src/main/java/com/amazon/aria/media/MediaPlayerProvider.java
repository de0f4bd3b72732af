package com.amazon.aria.media;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.amazon.apl.android.dependencies.IMediaPlayer;
import com.amazon.apl.android.providers.AbstractMediaPlayerProvider;
import com.amazon.aria.metric.AbstractAriaMetrics;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.DynamicConcatenatingMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.util.Util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Objects;

public class MediaPlayerProvider extends AbstractMediaPlayerProvider implements DefaultLifecycleObserver {
    /**
     * Shared across all providers; holds the saved state being restored until enough players have
     * been created to consume it.
     */
    public static Bundle savedState = null; // Used for translating bundle to playback position and playWhenReady
    /**
     * -1 means the expected count has not yet been read from savedState.
     */
    public static int savedPlayerCount = -1; // Used for restoring the correct player count

    // TODO Check how the references are used and if they can be decoupled (i.e. Context is kept in android viewhost)
    public final WeakReference<Context> contextRef;
    public final ArrayList<ExoPlayerWrapper> wrappers;
    public final AbstractAriaMetrics listener;
    private boolean releasedOnPause = false;

    /**
     * Constructor.
     *
     * This provider observes the lifecycle of the owner for cleanup on destroy calls.
     *
     * @param context The context.
     * @param lifecycleOwner The lifecycle owner for the view host.
     * @param wrappers An empty list for the wrappers.
     * @param listener The metrics recorder.
     */
    public MediaPlayerProvider(Context context,
                               LifecycleOwner lifecycleOwner,
                               ArrayList<ExoPlayerWrapper> wrappers,
                               AbstractAriaMetrics listener) {
        contextRef = new WeakReference<>(context);
        this.wrappers = wrappers;
        this.listener = listener;

        // Registers for lifecycle callbacks so the wrappers are released and recreated with the
        // owner's start, stop and destroy.
        lifecycleOwner.getLifecycle().addObserver(this);
    }

    @Override
    public final View createView(Context context) {
        return new SimpleExoPlayerView(context);
    }

    @Override
    public final IMediaPlayer createPlayer(Context context, View view) {
        SimpleExoPlayerView playerView = (SimpleExoPlayerView) view;
        ExoPlayerWrapper wrapper = new ExoPlayerWrapper();
        SimpleExoPlayer player = ExoPlayerFactory.newSimpleInstance(
                context.getApplicationContext(),
                new DefaultTrackSelector());

        if (wrapper.player != null) {
            wrapper.release();
        }
        wrapper.player = player;
        wrapper.playerView = playerView;

        // Pass wrapper into the wrappers list so it's available in onStart
        wrappers.add(wrapper);
        if (savedState == null) {
            Log.i("MediaPlayerProvider", "Bundle savedInstanceState is null");
        }
        else {
            // This is the wrapper just added, so its index matches the saved keys. For example,
            // the third player created reads "playerPosition_2".
            int newIndex = wrappers.size() - 1;
            if (newIndex >= 0) {
                ExoPlayerWrapper newWrapper = wrappers.get(newIndex);
                newWrapper.translateBundle(savedState, newIndex);
            }

            // Once we create enough players based on the number of wrappers previously saved, stop attempting to retrieve them
            if (savedPlayerCount == -1) {
                // This is read once per restore. It defaults to 0 when the bundle has no count.
                savedPlayerCount = savedState.getInt("exoPlayerWrapperCount", 0);
            }

            // After the last saved player is restored, the static state is cleared so later
            // players start fresh.
            if (wrappers.size() == savedPlayerCount) {
                savedState = null;
                savedPlayerCount = -1;
            }
        }

        return new AriaMediaPlayer(
                wrapper,
                new UserAgent(Util.getUserAgent(context.getApplicationContext(), "User-Agent")),
                listener
        );
    }

    @Override
    public final void onCreate(LifecycleOwner owner) {
        /* No operation */
    }

    @Override
    public final void onStart(LifecycleOwner owner) {
        releasedOnPause = false;
        Context context = contextRef.get();

        if (context != null) {
            // Each wrapper gets a new player, because release() freed the old one. The
            // playWhenReady and position captured by release() are reapplied.
            for (ExoPlayerWrapper wrapper : wrappers) {
                SimpleExoPlayer player = ExoPlayerFactory.newSimpleInstance(
                        context,
                        new DefaultTrackSelector());

                Objects.requireNonNull(player, "exoPlayer is marked non-null but is null");
                wrapper.player = player;
                wrapper.player.setPlayWhenReady(wrapper.playWhenReady);
                wrapper.player.addListener(wrapper.listener);
                wrapper.player.seekTo(wrapper.position);
                wrapper.player.prepare((DynamicConcatenatingMediaSource) wrapper.mediaSource.secondary);
                wrapper.playerView.setPlayer(player);
                wrapper.stopped = false;
            }
        }
    }

    @Override
    public final void onPause(LifecycleOwner owner) {
        // On API 23 and below, players are released in onPause. Above that, onStop does it, since
        // from API 24 a paused activity can still be visible in multi-window mode. Each cycle
        // releases only once.
        if (Build.VERSION.SDK_INT <= 23) {
            for (ExoPlayerWrapper wrapper : wrappers) {
                wrapper.release();
            }
            releasedOnPause = true;
        }
    }

    @Override
    public final void onStop(LifecycleOwner owner) {
        if (Build.VERSION.SDK_INT > 23) {
            for (ExoPlayerWrapper wrapper : wrappers) {
                wrapper.release();
            }
        }
    }

    @Override
    public final void onResume(LifecycleOwner owner) {
        // Recreates players released in onPause when onStart did not run in between.
        if (releasedOnPause) {
            onStart(owner);
        }
    }

    @Override
    public final void onDestroy(LifecycleOwner owner) {
        // Drops every reference, the context and the observer registration, so nothing is reused
        // after the owner is destroyed.
        for (ExoPlayerWrapper wrapper : wrappers) {
            wrapper.playerView = null;
            wrapper.player = null;
        }
        wrappers.clear();
        contextRef.clear();
        owner.getLifecycle().removeObserver(this);
    }

    @Override
    public final void releasePlayers() {
        super.releasePlayers();
        // Clearing the list keeps onStart from recreating players that were already released.
        wrappers.clear();
    }
}
