/*
 * Adapts an ExoPlayer instance to the IMediaPlayer interface. setMediaSources turns each
 * MediaSources entry into an ExoPlayer source, which may be clipped, looped or merged with
 * subtitles, and appends it to one concatenating group held in a ConfigTask before preparing the
 * player. The tracks array maps each source position to its TrackWindow, and the group's flat list
 * maps every player window back to a track index; getCurrentTrackIndex, seekTo, next and
 * detachTrack all depend on both. Transport calls record the request in pendingAction and drive
 * the player, while state changes go through notifyMediaStateListeners to the MediaSession and
 * listeners.
 */
package com.amazon.aria.media;

import app.config.ConfigTask;
import app.latency.DecodeUtils;

import audio.AudioFocusController;

import amazon.speech.simclient.directive.SimClientUtils;

import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.J_2;

import com.amazon.apl.android.dependencies.IMediaPlayer;
import com.amazon.apl.android.media.TextTrack;
import com.amazon.apl.android.primitive.MediaSources;
import com.amazon.apl.android.providers.ITelemetryProvider;
import com.amazon.apl.enums.AudioTrack;
import com.amazon.apl.enums.VideoScale;
import com.amazon.aria.AriaGlobals;
import com.amazon.aria.dagger.component.ApplicationComponent;
import com.amazon.aria.metric.AbstractAriaMetrics;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ClippingMediaSource;
import com.google.android.exoplayer2.source.DynamicConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;

import java.util.Objects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class AriaMediaPlayer implements IMediaPlayer {

    private static final String TAG = "AriaMediaPlayer";

    /**
     * Bound to the main looper; passed to every ExoPlayer source as its event handler and used to
     * post the progress task.
     */
    public final Handler handler;

    /**
     * Keyed by the source's position in the MediaSources list; an entry that yields no ExoPlayer
     * source leaves its key absent, so size() counts only appended tracks and can be smaller than
     * the list.
     */
    public final SparseArray<TrackWindow> tracks;

    /**
     * One repeat count per appended track, in the same order; cleared and refilled by
     * setMediaSources.
     */
    public final ArrayList repeatCounts;

    public AbstractAriaMetrics metricsRecorder;

    public ExoPlayerWrapper playerComponents;

    // Last requested action: 1 idle, 2 play, 3 pause, 4 stop, 5 seek/rewind, 6 seekTo, 7 track select.
    public int pendingAction;

    /**
     * Keeps progressTask from being posted twice; set by seekToTrack and cleared by
     * stopProgressUpdates.
     */
    public boolean progressTaskPosted;
    public IMediaListener.MediaState mediaState;

    /**
     * Set by pausePlayer only when it is called with false and the player was playing; cleared by
     * play.
     */
    public boolean wasPlayingBeforePause;
    public boolean wasFocusPaused = false;
    /**
     * When true, unmute restores volume 0.25 instead of 1.
     */
    public boolean lowVolumeWhenUnmuted = false;
    public boolean muted = false;
    /**
     * Returned as-is by getCurrentError; -1 until other code assigns it.
     */
    public int currentError = -1;

    public VideoScale videoScale;

    public final AudioFocusController audioFocusHelper;

    public final PlayerReference configListener;
    public final UserAgent mediaConfig;
    public final MediaSession mediaSession;

    /**
     * Initialised from the system captioning setting in the constructor; when true,
     * setMediaSources tries to attach the first text track of each entry.
     */
    public boolean captionsEnabled;
    /**
     * When true, notifyMediaStateListeners returns without touching the session or listeners; play
     * and pause both reset it to false.
     */
    public boolean stateNotificationsSuppressed;
    public MediaSources mediaSources;
    public AudioTrack audioTrack;

    /**
     * Each listener gets updateMediaState(this) on every notification; release empties the list.
     */
    public final LinkedList mediaStateListeners;

    public final PlayerEventListener playerEventListener;

    public final AudioFocusChangeListener audioFocusListener;


    /**
     * Maps mediaState to a MediaSession playback state, then tells each listener. States outside
     * the switch, such as IDLE, skip the session update but still reach the listeners. RELEASED
     * also releases the session, so no later state should be sent to it.
     */
    public final void notifyMediaStateListeners() {
        if (stateNotificationsSuppressed) {
            return;
        }

        switch (mediaState) {
            case PAUSED: {
                updatePlaybackState(PlaybackState.STATE_PAUSED, false);
                break;
            }
            case PLAYING: {
                // The session is activated only here; no branch deactivates it.
                mediaSession.setActive(true);
                updatePlaybackState(PlaybackState.STATE_PLAYING, true);
                break;
            }
            case ERROR: {

                updatePlaybackState(PlaybackState.STATE_ERROR, false);
                break;
            }
            case RELEASED: {
                updatePlaybackState(PlaybackState.STATE_STOPPED, false);

                mediaSession.release();
                break;
            }
            case END: {
                updatePlaybackState(PlaybackState.STATE_STOPPED, false);
                break;
            }
        }

        // Iterates over a copy so a listener can add or remove listeners from inside
        // updateMediaState without a ConcurrentModificationException.
        List<IMediaListener> listeners = new ArrayList<>(mediaStateListeners);
        for (IMediaListener listener : listeners) {
            listener.updateMediaState(this);
        }
    }

    /**
     * Posted to handler by seekToTrack and removed by stopProgressUpdates.
     */
    public final MediaPlayerTask progressTask;
    @Override
    public final void addMediaStateListener(@NonNull IMediaListener listener) {

        Objects.requireNonNull(listener, "listener is marked non-null but is null");
        mediaStateListeners.add(listener);
    }

    /**
     * Returns null both before wiring and after release, which nulls playerComponents; every
     * public transport method checks this first.
     */
    @Nullable
    public final SimpleExoPlayer getPlayer() {
        if (playerComponents == null) {
            return null;
        }

        return playerComponents.player;
    }

    /**
     * Dereferences the player without a null check, so the caller must have checked it. With true,
     * audio focus is abandoned and wasPlayingBeforePause becomes false; with false, focus is kept
     * and wasPlayingBeforePause records whether playback was running.
     */
    public final void pausePlayer(boolean keepAudioFocus) {
        wasPlayingBeforePause = !keepAudioFocus && isPlaying();

        // A repeated pause is dropped, but with the flag true listeners are still notified of the
        // current state.
        if (pendingAction == 3) {
            Log.e(TAG, "Pause already requested, ignoring this request.");
            if (keepAudioFocus) {

                notifyMediaStateListeners();
            }
            return;
        }

        pendingAction = 3;
        if (keepAudioFocus) {
            releaseAudioFocus();
        }
        getPlayer().setPlayWhenReady(false);
    }

    @Override
    public final void play() {
        if (getPlayer() == null) {
            Log.e(TAG, "Exoplayer not initialized, cannot play.");
            return;
        }

        // The scaling task is posted before the duplicate-play check, so it runs even when play
        // was already requested.
        if (playerComponents.playerView != null && videoScale != null) {
            playerComponents.playerView.post(new MediaPlayerTask(this, 0));
        }
        if (pendingAction == 2) {

            return;
        }

        pendingAction = 2;
        stateNotificationsSuppressed = false;

        // With no audio track the volume is forced to 0 and focus is not requested; otherwise
        // focus is requested before playback starts.
        if (audioTrack == AudioTrack.kAudioTrackNone) {
            setPlayerVolume(0f);
        } else {
            audioFocusHelper.requestFocus();
        }
        getPlayer().setPlayWhenReady(true);
        wasPlayingBeforePause = false;
    }

    @Override
    public final void pause() {
        if (getPlayer() == null) {
            Log.e(TAG, "Exoplayer not initialized, cannot pause.");
            return;
        }

        // Re-enables notifications before pausing, so this pause is reported.
        stateNotificationsSuppressed = false;
        pausePlayer(true);
    }

    @Override
    public final void stop() {
        if (getPlayer() == null) {
            Log.e(TAG, "Exoplayer not initialized, cannot stop.");
            return;
        }

        if (pendingAction == 4) {
            Log.e(TAG, "Stop already requested, ignoring this request.");
            return;
        }
        pendingAction = 4;
        releaseAudioFocus();

        // The wrapper's stopped flag keeps player.stop() from running twice, even after
        // pendingAction has changed.
        if (!playerComponents.stopped) {
            playerComponents.player.stop();
            playerComponents.stopped = true;
        }
    }

    @Override
    public final void seek(int offset) {
        if (getPlayer() == null) {
            Log.e(TAG, "Exoplayer not initialized, cannot seek.");
            return;
        }

        // Unlike seekTo, the offset reaches the player without clamping to the source's offset or
        // duration.
        pendingAction = 5;

        getPlayer().seekTo(offset);
    }


    @Override
    public final void rewind() {
        if (getPlayer() == null) {
            Log.e(TAG, "Exoplayer not initialized, cannot rewind.");
            return;
        }
        pendingAction = 5;

        // Restarts the current track through setTrack, which replaces pendingAction with 7.
        setTrack(this.getCurrentTrackIndex());
    }

    @Override
    public final void setTrack(int index) {
        if (getPlayer() == null) {
            Log.e(TAG, "Exoplayer not initialized, cannot set track.");
            return;
        }

        // index is a track position checked against tracks.size(), so it assumes the array has no
        // gaps from skipped entries.
        if (index < 0 || index >= tracks.size()) {
            Log.e(TAG, "Track not initialized, cannot set track.");
            return;
        }

        pendingAction = 7;
        // Playback is paused before the jump; a later play() is needed to resume.
        getPlayer().setPlayWhenReady(false);
        seekToTrack(index);
    }

    @Override
    public final void next() {
        if (getPlayer() == null) {
            Log.e(TAG, "Exoplayer not initialized, cannot move to next track.");
            return;
        }
        // -1 means there is no player or no window list, so nothing moves.
        int trackIndex = getCurrentTrackIndex();
        if (trackIndex == -1) {
            return;
        }

        // Before the last track this is a plain setTrack. On the last track there is no next one,
        // so playback pauses and the position moves near its end.
        if (trackIndex != tracks.size() - 1) {
            setTrack(trackIndex + 1);
        } else {
            pendingAction = 7;
            getPlayer().setPlayWhenReady(false);
            TrackWindow trackWindow = (TrackWindow) tracks.get(trackIndex);
            if (trackWindow == null) {
                Log.e(TAG, String.format("Track index %d not initialized", trackIndex));
                return;
            }

            // Move close to the end of the last track.
            long durationMs = getPlayer().getDuration();
            long positionMs = getPlayer().getCurrentPosition();
            // Example: duration 30000 ms and position 10000 ms seeks to 29900 ms in the track's
            // last window; within 100 ms of the end no seek happens.
            if (positionMs < durationMs - 100) {
                getPlayer().seekTo(trackWindow.lastWindow, durationMs - 100);
            }
        }
    }

    @Override
    public final void previous() {
        if (getPlayer() == null) {
            Log.e(TAG, "Exoplayer not initialized, cannot previous track.");
            return;
        }

        int trackIndex = getCurrentTrackIndex();
        if (trackIndex == -1) {
            return;
        }

        // On the first track, previous restarts that track instead of doing nothing.
        if (trackIndex == 0) {
            setTrack(trackIndex);
            return;
        }

        setTrack(trackIndex - 1);
    }

    @Override
    public final void seekTo(int offset) {
        if (getPlayer() == null) {
            Log.e(TAG, "Exoplayer not initialized, cannot seekTo.");
            return;
        }

        pendingAction = 6;
        try {
            // The entry is looked up by track index; a -1 index or any other failure lands in the
            // catch and moves the state to ERROR.
            MediaSources.MediaSource currentSource =
                    (MediaSources.MediaSource) mediaSources.list().get(
                            getCurrentTrackIndex());

            // A non-positive duration, such as an unknown one, counts as unbounded, so only the
            // lower clamp applies.
            int trackDuration = getDuration() <= 0 ? Integer.MAX_VALUE : getDuration();

            int seekOffset = offset;
            // Clamps into the source's range. Example: source offset 500 and request 200 seeks to
            // 500; duration 10000 and request 12000 seeks to 9900 and pauses playback.
            if (offset <= currentSource.offset()) {
                seekOffset = currentSource.offset();
            } else  if (offset >= trackDuration) {

                seekOffset = trackDuration - 100;
                getPlayer().setPlayWhenReady(false);
            }
            getPlayer().seekTo(seekOffset);

        } catch (Exception e) {
            Log.e(TAG, "Exception while seekTo: " + offset, e);
            mediaState = IMediaListener.MediaState.ERROR;
            notifyMediaStateListeners();
        }
    }

    /**
     * Splits the group holding track index. Entries from relativeIndex, or from 1 when the track
     * opens its group, are removed at the same positions from both the concatenating source and
     * the flat list. concatenateTracks then gives the track a group of its own and puts every
     * later track into one new group.
     */
    public final void detachTrack(int index) {
        if (index >= tracks.size()) {
            return;
        }

        TrackWindow trackWindow = (TrackWindow) tracks.get(index);
        if (trackWindow == null) {
            return;
        }

        ConfigTask sourceGroup = trackWindow.sourceGroup;
        DynamicConcatenatingMediaSource mediaSource =
                (DynamicConcatenatingMediaSource) sourceGroup.secondary;
        // A group with a single source is left unchanged.
        if (mediaSource.getSize() == 1) {
            Log.i(TAG, "Cannot detach single source");
            return;
        }
        ArrayList flatIndexes = (ArrayList) sourceGroup.primary;
        // The flat list must be non-empty and hold at least lastWindow entries before it is
        // trimmed.
        if (flatIndexes == null || flatIndexes.size() == 0 || flatIndexes.size() < trackWindow.lastWindow) {
            Log.e(TAG, "Invalid flat indexes for composite source");
            return;
        }

        // The first flat entry is the track index of the group's first window, so relativeIndex is
        // the track's offset inside its group.
        int startIndex = (int) flatIndexes.get(0);
        int relativeIndex = index - startIndex;
        if (relativeIndex == 0) {
            int rightIndex = relativeIndex + 1;
            for (int i = mediaSource.getSize() - 1; i >= rightIndex ; i--) {
                mediaSource.removeMediaSource(i);
                flatIndexes.remove(i);
            }
            concatenateTracks(index, index + 1);
        } else {
            for (int i = mediaSource.getSize() - 1; i >= relativeIndex; i--) {
                mediaSource.removeMediaSource(i);
                flatIndexes.remove(i);
            }
            concatenateTracks(index, index + 1);
        }

        concatenateTracks(index+1, tracks.size());

    }
    /**
     * Builds one new group for tracks startIndex to endIndex-1 and renumbers their windows from 0.
     * Example: windows 3..5 and 6..6 become 0..2 and 3..3, and the flat list becomes [t, t, t, u].
     * Each TrackWindow is pointed at the new group, and the player is re-prepared only when
     * seekToTrack meets it. Out-of-range or reversed bounds do nothing.
     */
    public final void concatenateTracks(int startIndex, int endIndex) {
        if (startIndex < 0 || endIndex > tracks.size() || startIndex > endIndex) {
            return;
        }
        ConfigTask sourceGroup = new ConfigTask(new ArrayList());
        int windowOffset = 0;

        for (int i = startIndex; i < endIndex; i++) {
            TrackWindow trackWindow = (TrackWindow) tracks.get(i);
            MediaSource mediaSource = trackWindow.mediaSource;
            ((DynamicConcatenatingMediaSource) sourceGroup.secondary).addMediaSource(mediaSource);

            // Keeps the track's window count: lastWindow minus firstWindow is preserved while both
            // shift to windowOffset.
            int lastIndex = windowOffset + (trackWindow.lastWindow - trackWindow.firstWindow);
            trackWindow.firstWindow = windowOffset;
            trackWindow.lastWindow = lastIndex;
            for (int j = windowOffset; j <= lastIndex; j++) {
                ((ArrayList) sourceGroup.primary).add(trackWindow.trackIndex);
            }
            trackWindow.sourceGroup = sourceGroup;
            windowOffset = lastIndex + 1;
        }

    }

    @Override
    public final int getTrackState() {
        return IMediaPlayer.super.getTrackState();
    }


    @Override
    public final int getCurrentError() {
        return currentError;
    }

    @Override
    public final void setAudioTrack(@NonNull AudioTrack audioTrack) {
        Objects.requireNonNull(audioTrack, "audioTrack is marked non-null but is null");

        if (getPlayer() == null) {
            Log.e(TAG, "Exoplayer not initialized, cannot set audio track");
            return;
        }
        this.audioTrack = audioTrack;

        // Setting muted to true and calling unmute reapplies the unmuted volume (1 or 0.25) and
        // notifies listeners. An already muted player, or a track of none, leaves the volume as it
        // is.
        if (!muted && audioTrack != AudioTrack.kAudioTrackNone) {
            muted = true;
            unmute();
        }
    }

    /**
     * Switches the player to the track's group, re-preparing only when it differs from the loaded
     * one, then jumps to the default position of the track's first window. There is no null check
     * on the player.
     */
    public final void seekToTrack(int index) {
        TrackWindow trackWindow = (TrackWindow) tracks.get(index);
        if (trackWindow == null) {
            Log.e(TAG, String.format("Track index %d not initialized", index));
            return;
        }

        ConfigTask sourceGroup = trackWindow.sourceGroup;
        if (sourceGroup != playerComponents.mediaSource) {
            playerComponents.mediaSource = sourceGroup;
            playerComponents.player.prepare((DynamicConcatenatingMediaSource) sourceGroup.secondary);
        }
        getPlayer().seekToDefaultPosition(trackWindow.firstWindow);

        // Starts progress reporting the first time a track is selected; the flag keeps the task
        // from being queued twice.
        if (!progressTaskPosted) {
            handler.postDelayed(progressTask, 0);
            progressTaskPosted = true;
        }
    }

    @Override
    public final int getTrackCount() {
        return tracks.size();
    }

    @Override
    public final int getDuration() {
        if (getPlayer() == null) {
            Log.e(TAG, "Exoplayer not initialized, no track duration present.");
            return 0;
        }

        // Duration of the current window in ms, narrowed to int.
        return (int) getPlayer().getDuration();
    }

    @Override
    public final int getCurrentTrackIndex() {
        if (getPlayer() == null) {
            Log.e(TAG, "Exoplayer not initialized, current track index not present.");
            return -1;
        }

        // Maps the player's window index through the group's flat list. Example: with [0,0,0,1],
        // window 2 gives track 0 and window 3 gives track 1; a window past the end falls back to
        // the last entry.
        ConfigTask sourceGroup = playerComponents.mediaSource;
        ArrayList indices = (ArrayList) sourceGroup.primary;
        if (indices.size() == 0) {
            Log.w(TAG, "getCurrentTrackIndex: No sources");
            return -1;
        }
        if (getPlayer().getCurrentWindowIndex() >= indices.size()) {
            Log.w(TAG, "getCurrentTrackIndex: Invalid window index");
            return (int) indices.get(indices.size() - 1);
        }
        return (int) indices.get(getPlayer().getCurrentWindowIndex());
    }

    @Override
    public final int getCurrentSeekPosition() {
        if (getPlayer() == null) {
            Log.e(TAG, "Exoplayer not initialized, no current position set.");
            return -1;
        }

        return (int) getPlayer().getCurrentPosition();
    }

    @Override
    public final boolean isMuted() {
        return muted;
    }

    @Override
    public final void mute() {
        if (getPlayer() == null) {
            Log.e(TAG, "Exoplayer not initialized, cannot mute.");
            return;
        }


        // Acts only on a change, so listeners are notified once per transition.
        if (!muted) {
            muted = true;
            setPlayerVolume(0);

            notifyMediaStateListeners();
        }
    }

    @Override
    public final void unmute() {
        if (getPlayer() == null) {
            Log.e(TAG, "Exoplayer not initialized, cannot unmute.");
            return;
        }

        if (muted) {
            muted = false;
            if (!lowVolumeWhenUnmuted) {
                setPlayerVolume(1);
            } else {
                setPlayerVolume(0.25f);
            }

            notifyMediaStateListeners();
        }
    }

    /**
     * While muted, every volume request becomes 0, so unmute must clear muted before calling this.
     * There is no null check on the player.
     */
    public final void setPlayerVolume(float volume) {
        if (!muted) {
            getPlayer().setVolume(volume);
        } else {
            getPlayer().setVolume(0);
        }

    }

    @Override
    public final void setVideoScale(VideoScale scale) {
        Objects.requireNonNull(scale, "scale is marked non-null but is null");
        if (getPlayer() == null || playerComponents.playerView == null) {
            Log.e(TAG, "Exoplayer or PlayerView not initialized, cannot set video scale");
            return;
        }
        videoScale = scale;

        // Other scale values leave the player and view unchanged but are still stored in
        // videoScale.
        switch (scale) {
            case kVideoScaleBestFit:
                getPlayer().setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                playerComponents.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                break;
            case kVideoScaleBestFill:
                getPlayer().setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                playerComponents.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                break;
        }
    }

    @Override
    public final void removeMediaStateListener(@NonNull IMediaListener listener) {
        Objects.requireNonNull(listener, "listener is marked non-null but is null");
        mediaStateListeners.remove(listener);
    }

    /**
     * Rebuilds all track state from the list. Each usable entry becomes one source in a new
     * concatenating group, a TrackWindow with its window range, and one flat-list entry per
     * window. Example: A with repeat 2 and B with repeat 0 give A windows 0..2, B window 3, and
     * the list [0,0,0,1]. The player is prepared only when a source was added; otherwise the
     * earlier group stays loaded.
     */
    @Override
    public final void setMediaSources(MediaSources sources) {
        Objects.requireNonNull(sources, "sources is marked non-null but is null");
        if (getPlayer() == null) {
            Log.e(TAG, "Exoplayer not initialized, cannot set media sources");
            return;
        }
        mediaSources = sources;

        ArrayList index = new ArrayList();
        int startIndex = 0;
        repeatCounts.clear();

        ConfigTask sourceGroup = new ConfigTask(index);
        tracks.clear();
        for (int i = 0; i < sources.list().size(); i++) {
            MediaSource source = null;
            int repeatCount = 0;
            MediaSources.MediaSource mediaSource =
                    (MediaSources.MediaSource) sources.list().get(i);
            Map<String, String> headers = mediaSource.headers();

            // A new factory per entry keeps each entry's headers on its own requests.
            DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory(mediaConfig.userAgent);

            HttpDataSource.RequestProperties properties = dataSourceFactory.getDefaultRequestProperties();

            properties.set(headers);

            // Load errors for this entry are reported with its list position.
            MediaSourceErrorListener metricsListener = new MediaSourceErrorListener();
            metricsListener.loadErrorCount = 0;
            metricsListener.trackIndex = i;
            metricsListener.ariaMediaPlayer = this;
            // A negative duration marks the entry unusable; it is skipped below and gets no track.
            if (mediaSource.duration() < 0) {
                source = null;
            } else {
                Uri url = Uri.parse(mediaSource.url());
                // Plain http URLs add to a usage counter through the metrics recorder.
                if ("http".equalsIgnoreCase(url.getScheme())) {

                    int counter =
                            metricsRecorder.createMetricId(
                                    "Aria",
                                    "HttpVideoUsage",
                                    ITelemetryProvider.Type.COUNTER);
                    metricsRecorder.incrementCount(counter);
                    metricsRecorder.finishRendering();
                }

                // The content type inferred from the URL picks DASH, SmoothStreaming or HLS;
                // anything else is read by extracting the container directly.
                int type = Util.inferContentType(url);
                switch (type) {
                    case C.TYPE_DASH: {
                        source =
                                new DashMediaSource(
                                        url,
                                        dataSourceFactory,
                                        new DefaultDashChunkSource.Factory(dataSourceFactory),
                                        handler,
                                        metricsListener);
                        break;
                    }
                    case C.TYPE_SS: {
                        source =
                                new SsMediaSource(
                                        url,
                                        dataSourceFactory,
                                        new DefaultSsChunkSource.Factory(dataSourceFactory),
                                        handler,
                                        metricsListener);
                        break;
                    }
                    case C.TYPE_HLS: {
                        source =
                                new HlsMediaSource(
                                        url, dataSourceFactory, handler, metricsListener);
                        break;
                    }
                    default: {
                        source =
                                new ExtractorMediaSource(
                                        url,
                                        dataSourceFactory,
                                        new DefaultExtractorsFactory(),
                                        handler,
                                        metricsListener);
                        break;
                    }
                }

                // Offsets and durations are in ms, but clipping takes µs. Example: offset 1000 and
                // duration 5000 clip 1,000,000 to 6,000,000 µs; offset 1000 with duration 0 clips
                // from 1 s to the end, using Long.MIN_VALUE as the end.
                if (mediaSource.duration() > 0 || mediaSource.offset() > 0) {
                    source =
                            new ClippingMediaSource(
                                    source,
                                    TimeUnit.MILLISECONDS.toMicros(mediaSource.offset()),
                                    mediaSource.duration() == 0
                                            ? Long.MIN_VALUE
                                            : TimeUnit.MILLISECONDS.toMicros(
                                                    mediaSource.offset() + mediaSource.duration()));
                }

                if (mediaSource.repeatCount() > 0) {
                    // repeatCount extra plays mean repeatCount+1 loops, each a separate player
                    // window, which is why the track spans repeatCount+1 windows below.
                    source = new LoopingMediaSource(source, mediaSource.repeatCount() + 1);
                }

                if (captionsEnabled) {
                    List<TextTrack> tracks = mediaSource.textTracks();
                    if (tracks == null || tracks.isEmpty()) {
                        Log.w(TAG, "Media source textTrack is empty");
                    } else {
                        String trackUrl = tracks.get(0).getUrl();
                        // The extension keeps its dot and is compared case-insensitively with .srt
                        // and .vtt.
                        String extension = trackUrl.substring(trackUrl.lastIndexOf("."));
                        Format format = null;
                        if (!TextUtils.isEmpty(extension)) {
                            // Subtitle type 1 maps to .srt and SubRip, type 2 to .vtt and WebVTT;
                            // the first match sets the format and ends the loop.
                            for (int subtitleType : J_2.e(2)) {
                                String subtitleExtension = ".srt";
                                switch (subtitleType) {
                                    case 1:
                                        subtitleExtension = ".srt";
                                        break;
                                    case 2:
                                        subtitleExtension = ".vtt";
                                        break;
                                }
                                if (subtitleExtension.equalsIgnoreCase(extension)) {
                                    String mimeType = "";
                                    switch (subtitleType) {
                                        case 1:
                                            mimeType = MimeTypes.APPLICATION_SUBRIP;
                                            break;
                                        case 2:
                                            mimeType = MimeTypes.TEXT_VTT;
                                            break;
                                    }

                                    format =
                                            Format.createTextSampleFormat(
                                                    null, mimeType, C.SELECTION_FLAG_DEFAULT, null);
                                    break;
                                }
                            }
                        }
                        // An unsupported extension keeps the unmerged source, so playback goes on
                        // without captions.
                        if (format == null) {
                            SimClientUtils.logWarning(
                                    "Provided subtitle type: ",
                                    extension,
                                    " " + "is not supported",
                                    TAG);
                        } else {
                            // Only the first text track is merged in, as a side-loaded sample
                            // stream of unset duration.
                            source =
                                    new MergingMediaSource(
                                            source,
                                            new SingleSampleMediaSource(
                                                    Uri.parse(trackUrl),
                                                    dataSourceFactory,
                                                    format,
                                                    C.TIME_UNSET));
                        }
                    }
                }
            }
            if (source == null) {
                DecodeUtils.logWarning(i, "Null source at index: ", TAG);
                continue;
            }
            repeatCount = ((MediaSources.MediaSource) sources.list().get(i)).repeatCount();
            // endIndex is this track's last window; with no repeats the track spans a single
            // window.
            int endIndex = repeatCount > 0 ? startIndex + repeatCount : startIndex;

            ((DynamicConcatenatingMediaSource) sourceGroup.secondary).addMediaSource(source);
            tracks.append(i, new TrackWindow(source, sourceGroup, i, startIndex, endIndex));
            index.addAll(Collections.nCopies(endIndex - startIndex + 1, i));
            repeatCounts.add(repeatCount);
            // The next track starts right after this track's windows.
            startIndex = endIndex + 1;
        }
        if (((DynamicConcatenatingMediaSource) sourceGroup.secondary).getSize() > 0) {
            playerComponents.mediaSource = sourceGroup;
            playerComponents.player.prepare((DynamicConcatenatingMediaSource) sourceGroup.secondary);
        }
    }

    /**
     * Undoes seekToTrack's post; a second call does nothing.
     */
    public final void stopProgressUpdates() {
        if (progressTaskPosted) {
            handler.removeCallbacks(progressTask);
            progressTaskPosted = false;
        }
    }

    @Override
    public final boolean isPlaying() {
        // Counts as playing only when play was requested and the player is ready or buffering;
        // idle and ended states give false.
        return getPlayer() != null
                && getPlayer().getPlayWhenReady()
                && (getPlayer().getPlaybackState() == Player.STATE_READY
                        || getPlayer().getPlaybackState() == Player.STATE_BUFFERING);
    }

    @Override
    public final IMediaListener.MediaState getCurrentMediaState() {
        return mediaState;
    }

    /**
     * Order matters. The RELEASED notification runs while playerComponents still exists, so
     * updatePlaybackState can read the position, and it also releases the MediaSession. The
     * wrapper is then released and dropped, listeners are cleared, and the constructor's
     * registration with the CSM manager is undone.
     */
    @Override
    public final void release() {
        releaseAudioFocus();

        stop();

        mediaState = IMediaListener.MediaState.RELEASED;
        notifyMediaStateListeners();
        if (playerComponents != null) {
            playerComponents.release();
            playerComponents.playerView = null;
            playerComponents.player = null;
            playerComponents = null;
        }

        mediaStateListeners.clear();

        metricsRecorder = null;
        ApplicationComponent component = (ApplicationComponent) AriaGlobals.INSTANCE.component;
        component.getCsmManager()
                .pendingStateListeners
                .remove(configListener);
    }

    /**
     * Playback speed is reported as 1 when active and 0 otherwise; the position comes from
     * getCurrentSeekPosition, which is -1 without a player.
     */
    public final void updatePlaybackState(int state, boolean isActive) {
        mediaSession.setPlaybackState(
                new PlaybackState.Builder()
                        .setState(state, getCurrentSeekPosition(), isActive ? 1 : 0)
                        .build());
    }

    @Override
    public final void releaseAudioFocus() {
        if (audioFocusHelper != null) {
            audioFocusHelper.abandonFocus();
        }
    }

    /**
     * Needs playerComponents with a non-null playerView, whose application context feeds the
     * settings lookup, MediaSession and AudioManager. Registers configListener with the CSM
     * manager; release removes it.
     */
    public AriaMediaPlayer(@NonNull ExoPlayerWrapper playerComponents, @NonNull UserAgent mediaConfig, @NonNull AbstractAriaMetrics metricsRecorder) {

        this.captionsEnabled = false;
        this.stateNotificationsSuppressed = false;
        this.playerEventListener = new PlayerEventListener(this);
        this.progressTask = new MediaPlayerTask(this, 1);
        this.playerComponents = playerComponents;
        this.metricsRecorder = metricsRecorder;
        this.tracks = new SparseArray<>();
        this.repeatCounts = new ArrayList();
        this.mediaStateListeners = new LinkedList();
        this.handler = new Handler(Looper.getMainLooper());
        this.pendingAction = 1;
        this.progressTaskPosted = false;
        this.wasPlayingBeforePause = false;
        this.configListener = new PlayerReference(this);
        ApplicationComponent component = (ApplicationComponent) AriaGlobals.INSTANCE.component;
        component.getCsmManager().pendingStateListeners.add(configListener);
        this.audioFocusListener =
                new AudioFocusChangeListener(this);
        this.mediaConfig = mediaConfig;

        Context context = playerComponents.playerView.getContext().getApplicationContext();
        ContentResolver cr = context.getContentResolver();
        int captioning;
        // A failure to read the captioning setting counts as disabled; only a value of 1 turns
        // captions on.
        try {
            captioning = Settings.Secure.getInt(cr, "accessibility_captioning_enabled", 0);
        } catch (Exception e) {
            Log.wtf("b", "Exception while reading setting value ", e);
            captioning = 0;
        }

        captionsEnabled = captioning == 1;

        // The view shows the player with artwork and built-in controls turned off.
        this.playerComponents.playerView.setPlayer(this.playerComponents.player);
        this.playerComponents.playerView.setUseArtwork(false);
        this.playerComponents.playerView.setUseController(false);
        this.mediaState = IMediaListener.MediaState.IDLE;
        this.mediaSession = new MediaSession(context, "AriaMediaPlayer");

        // The same listener is stored on the wrapper and added to the player.
        this.playerComponents.listener = this.playerEventListener;
        this.playerComponents.player.addListener(this.playerEventListener);


        android.media.AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        AudioFocusConfigBuilder builder = new AudioFocusConfigBuilder();
        int contentType = 2;
        builder.contentType = contentType;
        int usage = 1;
        builder.usage = usage;
        int streamType = 3;
        builder.streamType = streamType;
        int durationHint = 1;
        builder.durationHint = durationHint;
        AudioFocusConfiguration audioFocusConfig = new AudioFocusConfiguration(durationHint, contentType, streamType, usage);
        // Focus requests in play and abandonment in releaseAudioFocus go through this controller,
        // and audioFocusListener receives focus changes.
        this.audioFocusHelper = new AudioFocusController(audioManager, audioFocusConfig, this.audioFocusListener);
    }
}
