package amazon.speech.wakewordservice;

import android.os.Bundle;

/**
 * Told by a {@link WakeWordDetector} of each update of the acoustic events it registered for.
 */
public interface AcousticEventListener {
    void onEventUpdate(Bundle event);
}
