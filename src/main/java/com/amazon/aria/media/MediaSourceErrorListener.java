package com.amazon.aria.media;

import android.util.Log;

import com.amazon.apl.android.dependencies.IMediaPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;

/**
 * Receives load errors from both adaptive and extractor media sources. Both onLoadError overloads
 * go through recoverTrack, and every other callback is ignored.
 */
public final class MediaSourceErrorListener implements AdaptiveMediaSourceEventListener, ExtractorMediaSource.EventListener {

    private static final String TAG = "MediaSourceListener";
    /**
     * The counter is checked before it is incremented. Errors 1 and 2 raise it to 2, and error 3
     * is the one that acts on the threshold.
     */
    private static final int ALLOWED_LOAD_ERRORS = 2;

    public AriaMediaPlayer ariaMediaPlayer;
    public int trackIndex;
    /**
     * Counts errors for trackIndex. It is reset only on the path that stops playback.
     */
    public int loadErrorCount;

    @Override
    public void onLoadError(IOException error) {
        Log.e(TAG, "Load Error for track: " + trackIndex, error);
        recoverTrack();
    }

    /**
     * Resets the track window so it can be replayed. If the index is out of range or the entry is
     * null, the error is only logged.
     */
    public void recoverTrack() {
        AriaMediaPlayer mediaPlayer = this.ariaMediaPlayer;
        if (trackIndex < mediaPlayer.tracks.size() && mediaPlayer.tracks.get(trackIndex) != null) {

            // reset the status of the track so that we can replay and recover
            TrackWindow window = mediaPlayer.tracks.get(trackIndex);
            window.ready = true;
            window.windowOffset = 0;

            // Track 0 is detached on every error, before the threshold check. Other tracks are
            // detached only once the threshold is reached.
            if (trackIndex == 0) mediaPlayer.detachTrack(trackIndex);

            // after repeated load errors on the current track, stop playback and report an error
            if (trackIndex == mediaPlayer.getCurrentTrackIndex() && loadErrorCount >= ALLOWED_LOAD_ERRORS) {

                // State and the saved position are set before the notification, so listeners see
                // ERROR and a restart begins at 0. The player is stopped after the notification.
                mediaPlayer.stopProgressUpdates();
                mediaPlayer.mediaState = IMediaPlayer.IMediaListener.MediaState.ERROR;
                mediaPlayer.playerComponents.position = 0;
                mediaPlayer.notifyMediaStateListeners();
                mediaPlayer.getPlayer().stop();

                // Gives this track a fresh allowance of errors the next time it loads.
                loadErrorCount = 0;

                // reset the offset of the track
                window = mediaPlayer.tracks.get(trackIndex);
                window.ready = false;
                // Unlike the retry paths, which use ready true and offset 0, this leaves the
                // window not ready with offset -1.
                window.windowOffset = -1;

                // Track 0 was already detached above, so only other tracks are detached here.
                if (trackIndex > 0) mediaPlayer.detachTrack(trackIndex);

            } else {

                // if we have already tried to replay and failed then detach it and start fresh
                if (loadErrorCount >= ALLOWED_LOAD_ERRORS) {
                    mediaPlayer.detachTrack(trackIndex);

                    // reset the state of the track
                    window = mediaPlayer.tracks.get(trackIndex);
                    window.ready = true;
                    window.windowOffset = 0;
                }
                // The counter is not reset on this path. Once a non-current track passes the
                // threshold, each later error detaches it again.
                loadErrorCount++;
            }
        } else {
            Log.e(TAG, "Cannot handle error, invalid track index: " + trackIndex);
        }
    }

    @Override
    public void onLoadError(DataSpec dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded, IOException error, boolean wasCanceled) {
        Log.e(TAG, "Load Error for track: " + trackIndex, error);
        recoverTrack();
    }

    @Override
    public void onUpstreamDiscarded(int trackType, long mediaStartTimeMs, long mediaEndTimeMs) {
        // no op
    }

    @Override
    public void onDownstreamFormatChanged(int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaTimeMs) {
        // no op
    }

    @Override
    public void onLoadStarted(DataSpec dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs) {
        // no op
    }

    @Override
    public void onLoadCompleted(DataSpec dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded) {
        // no op
    }

    @Override
    public void onLoadCanceled(DataSpec dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded) {
        //no op
    }
}
