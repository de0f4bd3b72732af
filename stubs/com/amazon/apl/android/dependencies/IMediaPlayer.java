// Stand-in for the view library's IMediaPlayer: the player behind a document's video component.
package com.amazon.apl.android.dependencies;

import com.amazon.apl.android.primitive.MediaSources;
import com.amazon.apl.enums.AudioTrack;
import com.amazon.apl.enums.VideoScale;

public interface IMediaPlayer {
    void addMediaStateListener(IMediaListener listener);
    void removeMediaStateListener(IMediaListener listener);
    void setMediaSources(MediaSources sources);
    void play();
    void pause();
    void stop();
    void seek(int offset);
    void seekTo(int offset);
    void rewind();
    void setTrack(int index);
    void next();
    void previous();
    /** The core's track state: 0 not ready, 1 ready, 2 failed. */
    default int getTrackState() {
        IMediaListener.MediaState state = getCurrentMediaState();
        return state == IMediaListener.MediaState.ERROR ? 2 : state == null || state == IMediaListener.MediaState.IDLE ? 0 : 1;
    }
    int getCurrentError();
    void setAudioTrack(AudioTrack audioTrack);
    int getTrackCount();
    int getDuration();
    int getCurrentTrackIndex();
    int getCurrentSeekPosition();
    boolean isMuted();
    void mute();
    void unmute();
    void setVideoScale(VideoScale scale);
    boolean isPlaying();
    IMediaListener.MediaState getCurrentMediaState();
    void release();
    void releaseAudioFocus();

    interface IMediaListener {
        void updateMediaState(IMediaPlayer player);

        enum MediaState {
            IDLE,
            PREPARING,
            READY,
            PLAYING,
            PAUSED,
            END,
            ERROR,
            RELEASED,
            TRACK_UPDATE
        }
    }
}
