// Stand-in for ExoPlayer 2's SimpleExoPlayer (ExoPlayer 2.x is not served by Maven Central). It
// hands the playing on to android.media.MediaPlayer, one window of the prepared source at a time
// (a window is a URI, optionally clipped), and reports state changes, seeks, window changes and
// errors to its listeners as ExoPlayer does. Callbacks run on the main looper.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public class SimpleExoPlayer implements Player {
    /** Receives the video size, for the view's aspect ratio. */
    public interface VideoSizeListener {
        /**
         * ExoPlayer's video listener also gets rotation, pixel ratio and first-frame calls; this
         * one gets only width and height.
         */
        void onVideoSizeChanged(int width, int height);
    }

    /**
     * A clip's end is found by polling at this interval or sooner, so a clipped window may play
     * slightly past its end, unlike ExoPlayer's exact clipping.
     */
    private static final long CLIP_CHECK_MILLIS = 50;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();
    private final Runnable clipCheck = this::checkClipEnd;
    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            surfaceReady = true;
            if (mediaPlayerPrepared) {
                mediaPlayer.setDisplay(holder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            surfaceReady = false;
            if (mediaPlayerPrepared) {
                mediaPlayer.setDisplay(null);
            }
        }
    };
    private MediaSource mediaSource;
    private List<MediaSource.Window> windows = new ArrayList<>();
    private int windowIndex;
    private long pendingPositionMs;
    /** Where a MediaPlayer seek goes, in the media's time, until it completes; -1 when none. */
    private long seekTargetMs = -1;
    private MediaPlayer mediaPlayer;
    private boolean mediaPlayerPrepared;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private int repeatMode = REPEAT_MODE_OFF;
    private float volume = 1f;
    private int videoScalingMode = C.VIDEO_SCALING_MODE_SCALE_TO_FIT;
    private SurfaceHolder surfaceHolder;
    private boolean surfaceReady;
    private VideoSizeListener videoSizeListener;

    SimpleExoPlayer(Context context) {
        this.context = context;
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void prepare(MediaSource mediaSource) {
        this.mediaSource = mediaSource;
        windowIndex = 0;
        pendingPositionMs = 0;
        refreshWindows();
        for (EventListener listener : listeners) {
            // The manifest is always null here, even for DASH sources, whose manifest ExoPlayer
            // passes to listeners.
            listener.onTimelineChanged(new Timeline(windows.size()), null);
        }
        if (windows.isEmpty()) {
            releaseMediaPlayer();
            setPlaybackState(STATE_ENDED);
            return;
        }
        loadWindow();
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        if (mediaPlayerPrepared && playbackState == STATE_READY) {
            if (playWhenReady) {
                startPlaying();
            } else {
                mediaPlayer.pause();
                handler.removeCallbacks(clipCheck);
            }
        }
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    public void setRepeatMode(int repeatMode) {
        if (this.repeatMode != repeatMode) {
            this.repeatMode = repeatMode;
            for (EventListener listener : listeners) {
                listener.onRepeatModeChanged(repeatMode);
            }
        }
    }

    public int getCurrentWindowIndex() {
        return windowIndex;
    }

    /** A window without a known duration (a live stream) is dynamic. */
    public boolean isCurrentWindowDynamic() {
        return mediaPlayerPrepared && mediaPlayer.getDuration() < 0;
    }

    public long getDuration() {
        if (!mediaPlayerPrepared) {
            return C.TIME_UNSET;
        }
        long mediaDuration = mediaPlayer.getDuration();
        if (mediaDuration < 0) {
            return C.TIME_UNSET;
        }
        MediaSource.Window window = windows.get(windowIndex);
        long end = window.endMs == C.TIME_END_OF_SOURCE ? mediaDuration : Math.min(window.endMs, mediaDuration);
        return Math.max(0, end - window.startMs);
    }

    public long getCurrentPosition() {
        if (!mediaPlayerPrepared) {
            return pendingPositionMs;
        }
        long position = seekTargetMs >= 0 ? seekTargetMs : mediaPlayer.getCurrentPosition();
        return Math.max(0, position - windows.get(windowIndex).startMs);
    }

    public void seekToDefaultPosition() {
        seekTo(windowIndex, C.TIME_UNSET);
    }

    public void seekToDefaultPosition(int windowIndex) {
        seekTo(windowIndex, C.TIME_UNSET);
    }

    public void seekTo(long positionMs) {
        seekTo(windowIndex, positionMs);
    }

    public void seekTo(int windowIndex, long positionMs) {
        long position = positionMs == C.TIME_UNSET ? 0 : positionMs;
        if (mediaSource == null || playbackState == STATE_IDLE) {
            this.windowIndex = windowIndex;
            pendingPositionMs = position;
            notifyPositionDiscontinuity();
            return;
        }
        refreshWindows();
        if (windowIndex < 0 || windowIndex >= windows.size()) {
            // Throws IndexOutOfBoundsException here, where ExoPlayer throws
            // IllegalSeekPositionException.
            throw new IndexOutOfBoundsException("Seek to window " + windowIndex + " of " + windows.size());
        }
        if (windowIndex != this.windowIndex || !mediaPlayerPrepared) {
            this.windowIndex = windowIndex;
            pendingPositionMs = position;
            notifyPositionDiscontinuity();
            loadWindow();
            return;
        }
        seekMediaPlayer(windows.get(windowIndex).startMs + position);
        notifyPositionDiscontinuity();
        if (playbackState == STATE_ENDED) {
            // As in ExoPlayer, the seek's state change comes later, after the calls made meanwhile.
            handler.post(() -> {
                if (playbackState == STATE_ENDED && mediaPlayerPrepared) {
                    setPlaybackState(STATE_READY);
                    if (playWhenReady) {
                        startPlaying();
                    }
                }
            });
        }
    }

    /** Stops playing; the player is idle until prepared again. */
    public void stop() {
        releaseMediaPlayer();
        mediaSource = null;
        setPlaybackState(STATE_IDLE);
    }

    public void release() {
        releaseMediaPlayer();
        mediaSource = null;
        setVideoSurfaceHolder(null);
        handler.removeCallbacksAndMessages(null);
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (mediaPlayerPrepared) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    public void setVideoScalingMode(int videoScalingMode) {
        this.videoScalingMode = videoScalingMode;
        if (mediaPlayerPrepared && surfaceReady) {
            mediaPlayer.setVideoScalingMode(videoScalingMode);
        }
    }

    public void setVideoSurfaceHolder(SurfaceHolder holder) {
        if (surfaceHolder != null) {
            surfaceHolder.removeCallback(surfaceCallback);
        }
        surfaceHolder = holder;
        surfaceReady = holder != null && holder.getSurface() != null && holder.getSurface().isValid();
        if (holder != null) {
            holder.addCallback(surfaceCallback);
        }
        if (mediaPlayerPrepared) {
            mediaPlayer.setDisplay(surfaceReady ? holder : null);
        }
    }

    public void setVideoSizeListener(VideoSizeListener listener) {
        videoSizeListener = listener;
    }

    private void refreshWindows() {
        List<MediaSource.Window> list = new ArrayList<>();
        if (mediaSource != null) {
            mediaSource.addWindows(list);
        }
        windows = list;
    }

    private void loadWindow() {
        releaseMediaPlayer();
        MediaSource.Window window = windows.get(windowIndex);
        setPlaybackState(STATE_BUFFERING);
        notifyLoading(true);
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setOnPreparedListener(mp -> {
            if (mp == mediaPlayer) {
                onPrepared();
            }
        });
        player.setOnCompletionListener(mp -> {
            if (mp == mediaPlayer) {
                onWindowEnded();
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            if (mp == mediaPlayer) {
                onError(new IOException("MediaPlayer error " + what + " (" + extra + ") for " + window.uri));
            }
            return true;
        });
        player.setOnSeekCompleteListener(mp -> {
            if (mp == mediaPlayer) {
                seekTargetMs = -1;
            }
        });
        player.setOnVideoSizeChangedListener((mp, width, height) -> {
            if (videoSizeListener != null) {
                videoSizeListener.onVideoSizeChanged(width, height);
            }
        });
        try {
            player.setDataSource(context, window.uri, window.headers);
            player.prepareAsync();
        } catch (IOException e) {
            onError(e);
        } catch (RuntimeException e) {
            onError(new IOException(e));
        }
    }

    private void onPrepared() {
        mediaPlayerPrepared = true;
        notifyLoading(false);
        mediaPlayer.setVolume(volume, volume);
        if (surfaceReady) {
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setVideoScalingMode(videoScalingMode);
        }
        long start = windows.get(windowIndex).startMs + pendingPositionMs;
        pendingPositionMs = 0;
        if (start > 0) {
            seekMediaPlayer(start);
        }
        for (EventListener listener : listeners) {
            // Tracks are always reported as empty here; ExoPlayer reports the tracks it found and
            // selected.
            listener.onTracksChanged(new TrackGroupArray(), new TrackSelectionArray());
        }
        setPlaybackState(STATE_READY);
        if (playWhenReady && playbackState == STATE_READY) {
            startPlaying();
        }
    }

    private void seekMediaPlayer(long positionMs) {
        seekTargetMs = positionMs;
        mediaPlayer.seekTo((int) positionMs);
    }

    private void startPlaying() {
        mediaPlayer.start();
        scheduleClipCheck();
    }

    private void onWindowEnded() {
        handler.removeCallbacks(clipCheck);
        if (repeatMode == REPEAT_MODE_ONE) {
            seekMediaPlayer(windows.get(windowIndex).startMs);
            notifyPositionDiscontinuity();
            startPlaying();
            return;
        }
        // Changes to the window list are picked up here but never reported through
        // onTimelineChanged, which ExoPlayer calls whenever a dynamic source changes.
        refreshWindows();
        int next = windowIndex + 1;
        if (next >= windows.size() && repeatMode == REPEAT_MODE_ALL) {
            next = 0;
        }
        if (next < windows.size()) {
            windowIndex = next;
            pendingPositionMs = 0;
            notifyPositionDiscontinuity();
            loadWindow();
        } else {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            setPlaybackState(STATE_ENDED);
        }
    }

    private void onError(IOException cause) {
        MediaSource.Window window = windowIndex < windows.size() ? windows.get(windowIndex) : null;
        releaseMediaPlayer();
        if (window != null) {
            window.reportLoadError(cause);
        }
        // Every failure becomes a source error here, including MediaPlayer decoding failures,
        // which ExoPlayer reports as renderer errors.
        ExoPlaybackException error = ExoPlaybackException.createForSource(cause);
        for (EventListener listener : listeners) {
            listener.onPlayerError(error);
        }
        setPlaybackState(STATE_IDLE);
    }

    private void scheduleClipCheck() {
        handler.removeCallbacks(clipCheck);
        MediaSource.Window window = windows.get(windowIndex);
        if (window.endMs != C.TIME_END_OF_SOURCE) {
            long remaining = window.endMs - mediaPlayer.getCurrentPosition();
            handler.postDelayed(clipCheck, Math.max(0, Math.min(CLIP_CHECK_MILLIS, remaining)));
        }
    }

    private void checkClipEnd() {
        if (!mediaPlayerPrepared || !mediaPlayer.isPlaying()) {
            return;
        }
        if (mediaPlayer.getCurrentPosition() >= windows.get(windowIndex).endMs) {
            mediaPlayer.pause();
            onWindowEnded();
        } else {
            scheduleClipCheck();
        }
    }

    private void releaseMediaPlayer() {
        handler.removeCallbacks(clipCheck);
        if (mediaPlayer != null) {
            MediaPlayer player = mediaPlayer;
            mediaPlayer = null;
            mediaPlayerPrepared = false;
            seekTargetMs = -1;
            player.release();
        }
    }

    private void setPlaybackState(int state) {
        if (playbackState != state) {
            playbackState = state;
            for (EventListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, state);
            }
        }
    }

    private void notifyLoading(boolean isLoading) {
        for (EventListener listener : listeners) {
            listener.onLoadingChanged(isLoading);
        }
    }

    private void notifyPositionDiscontinuity() {
        for (EventListener listener : listeners) {
            listener.onPositionDiscontinuity();
        }
    }
}
