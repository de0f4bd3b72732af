/*
 * Turns ExoPlayer callbacks into media states of one AriaMediaPlayer, writing its mediaState,
 * pendingAction, currentError and progress flag, then notifying its listeners. A
 * BehindLiveWindowException rebuilds the sources and returns to the same track; other errors mark
 * the track failed and detach it. Ready and ended states drive playing, pausing, moving to the
 * next track or ending the sequence. Track changes pass through a short TRACK_UPDATE state.
 */
package com.amazon.aria.media;

import android.util.Log;

import com.amazon.apl.android.dependencies.IMediaPlayer.IMediaListener.MediaState;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

public final class PlayerEventListener implements Player.EventListener {
   public final AriaMediaPlayer player;

   public PlayerEventListener(AriaMediaPlayer player) {
      this.player = player;
   }

   public final void onLoadingChanged(boolean isLoading) {
   }

   public final void onPlaybackParametersChanged(PlaybackParameters parameters) {
   }

   public final void onPlayerError(ExoPlaybackException error) {
      if (error.type == 0 && error.getSourceException() instanceof BehindLiveWindowException) {
         Log.i("AriaMediaPlayer", "Received BehindLiveWindowException, restarting playback.");
         // The index is read before the sources are set again, so the seek below goes back to the
         // track that failed.
         int resumeIndex = player.getCurrentTrackIndex();
         player.getPlayer().seekToDefaultPosition();
         player.setMediaSources(player.mediaSources);
         // For index 0 or -1 no seek is made.
         if (resumeIndex > 0) {
            player.seekToTrack(resumeIndex);
         }
      } else {
         Log.e("AriaMediaPlayer", "Player error for track: " + player
               .getCurrentTrackIndex());
         // Progress updates stop before ERROR is set. currentError gets the exception type, and
         // listeners hear the error before the failing track is detached.
         player.stopProgressUpdates();
         player.mediaState = MediaState.ERROR;
         player.currentError = error.type;
         player.notifyMediaStateListeners();
         player.detachTrack(player.getCurrentTrackIndex());
      }

   }

   public final void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
      Log.i("AriaMediaPlayer", "Player State: " + playbackState);

      switch (playbackState) {
         case Player.STATE_IDLE :
            player.mediaState = MediaState.IDLE;
            break;
         case Player.STATE_BUFFERING :
            break;
         case Player.STATE_READY:
            player.mediaState = MediaState.READY;
            player.notifyMediaStateListeners();
            if (playWhenReady) {
               // Only pendingAction 2 moves to PLAYING; with any other value mediaState stays
               // READY.
               if (player.pendingAction == 2) {
                  int currentTrack = player.getCurrentTrackIndex();

                  boolean repeatMode;
                  // Repeat mode is 1 only when the current track's repeat count is -1, and 0 when
                  // there is no current track. For example, repeatCounts [-1, 3] gives 1 at track
                  // 0 and 0 at track 1.
                  if (currentTrack == -1) {
                     repeatMode = false;
                  } else {
                     repeatMode = ((Integer)player.repeatCounts.get(currentTrack)).intValue() == -1;
                  }

                  if (player.getPlayer() != null && player.getPlayer().getRepeatMode() != (repeatMode ? 1 : 0)) {
                     player.getPlayer().setRepeatMode(repeatMode ? 1 : 0);
                  }

                  player.mediaState = MediaState.PLAYING;
                  // The flag stops a second progress loop from being posted; MediaPlayerTask keeps
                  // reposting while the flag stays true.
                  if (!player.progressTaskPosted) {
                     player.handler.postDelayed(player.progressTask, 0L);
                     player.progressTaskPosted = true;
                  }
               }
            } else if (player.pendingAction != 1  && player.pendingAction != 7) {
               player.mediaState = MediaState.PAUSED;
               player.stopProgressUpdates();
            } else {
               player.mediaState = MediaState.READY;
            }
            break;
         case Player.STATE_ENDED:
            final TrackWindow currentWindow = player.tracks.get(player.getCurrentTrackIndex());
            // With no window for the current index, the sequence ends with pendingAction 1.
            if (currentWindow == null) {
               Log.e("AriaMediaPlayer", "Exoplayer instance is already released before STATE_ENDED player state. Setting media state as END.");
               player.stopProgressUpdates();
               player.mediaState = MediaState.END;
               player.pendingAction = 1;
               break;
            }
            // A ready window holds a pending error code in windowOffset. It is reported as
            // currentError, and both fields are reset so it is reported once.
            if (currentWindow.ready) {
               player.stopProgressUpdates();
               player.mediaState = MediaState.ERROR;
               player.currentError = currentWindow.windowOffset;
               player.notifyMediaStateListeners();
               currentWindow.ready = false;
               currentWindow.windowOffset = -1;
            } else {
               // If tracks remain, for example at index 1 of 3, the state becomes PREPARING and
               // playback seeks to track 2. On the last track the player rewinds, stops playing,
               // sets pendingAction 1 and gives up audio focus.
               if (player.getCurrentTrackIndex() < player.tracks.size() - 1) {
                  player.mediaState = MediaState.PREPARING;
                  player.notifyMediaStateListeners();
                  TrackWindow nextTrack = player.tracks.get(player.getCurrentTrackIndex() +
                        1);
                  player.seekToTrack(player.getCurrentTrackIndex() + 1);
               } else {
                  player.stopProgressUpdates();
                  player.mediaState = MediaState.END;
                  player.getPlayer().seekToDefaultPosition();
                  player.getPlayer().setPlayWhenReady(false);
                  player.pendingAction = 1;
                  player.releaseAudioFocus();
               }

            }
            break;
         default:
            // Any other playback state is treated as an error.
            player.mediaState = MediaState.ERROR;
            player.stopProgressUpdates();
      }
      // This runs for every state, so READY and several ENDED paths notify the listeners twice.
      player.notifyMediaStateListeners();
   }

   public final void onPositionDiscontinuity() {
      // Listeners are notified first so a TRACK_UPDATE set by onTracksChanged is seen before it
      // falls back to READY with a second notification.
      player.notifyMediaStateListeners();
      if (player.mediaState == MediaState.TRACK_UPDATE) {
         player.mediaState = MediaState.READY;
         player.notifyMediaStateListeners();
      }

   }

   public final void onRepeatModeChanged(int repeatMode) {
   }

   public final void onTimelineChanged(Timeline timeline, Object manifest) {
   }

   public final void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
      SimpleExoPlayer exoPlayer = player.getPlayer();
      // In IDLE, a dynamic window is moved to its default position.
      if (player.mediaState == MediaState.IDLE && exoPlayer.isCurrentWindowDynamic()) {
         exoPlayer.seekToDefaultPosition();
      }

      // pendingAction is reset to 1, so a later paused READY state keeps READY instead of becoming
      // PAUSED.
      if (player.pendingAction == 7 || player.mediaState == MediaState.PLAYING || player.mediaState == MediaState.READY || player.mediaState == MediaState.PAUSED) {
         player.mediaState = MediaState.TRACK_UPDATE;
         player.pendingAction = 1;
         player.notifyMediaStateListeners();
      }

   }
}
