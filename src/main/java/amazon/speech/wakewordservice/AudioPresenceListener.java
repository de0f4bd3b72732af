package amazon.speech.wakewordservice;

import android.os.Bundle;

/**
 * Told by a {@link WakeWordDetector} when the wake-word service reports an audio presence event.
 */
public interface AudioPresenceListener {
    void onAudioPresenceEventAvailable(Bundle event);
}
