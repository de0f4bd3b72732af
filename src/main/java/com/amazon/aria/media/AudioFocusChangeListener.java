package com.amazon.aria.media;

import android.media.AudioManager;

/**
 * The player's audio focus listener: a lasting loss pauses and gives the focus up, a transient one
 * pauses keeping it (wasFocusPaused), and the focus coming back resumes what that pause stopped.
 */
public final class AudioFocusChangeListener implements AudioManager.OnAudioFocusChangeListener {
    public final AriaMediaPlayer player;

    public AudioFocusChangeListener(AriaMediaPlayer player) {
        this.player = player;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS:
                if (player.getPlayer() != null) {
                    player.pause();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if (player.isPlaying()) {
                    player.pausePlayer(false);
                    player.wasFocusPaused = true;
                }
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                if (player.wasFocusPaused) {
                    player.wasFocusPaused = false;
                    player.play();
                }
                break;
            default:
                break;
        }
    }
}
