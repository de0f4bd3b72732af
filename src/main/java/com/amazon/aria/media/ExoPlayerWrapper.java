/*
 * Holds one ExoPlayer, its view and listener, plus the state needed to rebuild the player after
 * release. release saves playWhenReady and position, then stops, releases and detaches the player.
 * translateBundle restores both values from a saved Bundle keyed by this wrapper's index.
 */
package com.amazon.aria.media;

import android.os.Bundle;

import app.config.ConfigTask;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import java.util.ArrayList;

public class ExoPlayerWrapper {
    public SimpleExoPlayer player;
    public SimpleExoPlayerView playerView;
    public PlayerEventListener listener;
    public long position;
    public ConfigTask mediaSource = new ConfigTask(new ArrayList<>());
    public boolean stopped = false;
    public boolean playWhenReady = false;

    public ExoPlayerWrapper() {
    }

    /**
     * Whenever player is set, playerView must be set too, since it is detached here without a null
     * check.
     */
    public final void release() {
        if (player != null) {
            playWhenReady = player.getPlayWhenReady();
            position = player.getCurrentPosition();

            // stopped keeps stop from running twice; the lifecycle owner sets it back to false
            // when it recreates the player.
            if (!stopped) {
                player.stop();
                stopped = true;
            }
            player.release();
            playerView.setPlayer(null);
        }
    }

    /**
     * Restores the position and playWhenReady saved in the bundle for the wrapper at the given index,
     * then removes those entries from the bundle.
     */
    public void translateBundle(Bundle bundle, int index) {
        // Keys carry the index, so index 2 reads playerPosition_2 and playerPlayWhenReady_2.
        String positionKey = "playerPosition_" + index;
        String playWhenReadyKey = "playerPlayWhenReady_" + index;
        // If either key is missing, nothing is restored and the bundle is left as it is. Removing
        // both entries makes a later call for the same index do nothing.
        if (bundle.containsKey(positionKey) && bundle.containsKey(playWhenReadyKey)) {
            position = bundle.getLong(positionKey);
            playWhenReady = bundle.getBoolean(playWhenReadyKey);
            player.setPlayWhenReady(playWhenReady);
            player.seekTo(position);
            bundle.remove(positionKey);
            bundle.remove(playWhenReadyKey);
        }
    }

}
