package amazon.speech.wakewordservice;

import android.os.Bundle;

/**
 * Told by a {@link WakeWordDetector} when the wake-word service recognizes a local command.
 */
public interface LocalCommandListener {
    void onLocalCommandDetected(Bundle command);
}
