package audio;

import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;

import com.amazon.aria.device.DeviceMediaCompat;
import com.amazon.aria.media.AudioFocusConfiguration;

/**
 * Requests and abandons audio focus with one configuration. Pausing other apps' media is a
 * focus request with that configuration, resuming it is abandoning the focus.
 */
public final class AudioFocusController {
    public final AudioManager audioManager;
    public final AudioFocusRequest focusRequest;

    public AudioFocusController(AudioManager audioManager, AudioFocusConfiguration configuration,
            AudioManager.OnAudioFocusChangeListener listener) {
        this.audioManager = audioManager;
        this.focusRequest = new AudioFocusRequest.Builder(configuration.durationHint)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(configuration.usage)
                        .setContentType(configuration.contentType)
                        .build())
                .setOnAudioFocusChangeListener(listener)
                .build();
    }

    /** Returns true when the focus is granted. */
    public boolean requestFocus() {
        return audioManager.requestAudioFocus(focusRequest) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public void abandonFocus() {
        DeviceMediaCompat.abandonAudioFocus(audioManager, focusRequest);
    }
}
