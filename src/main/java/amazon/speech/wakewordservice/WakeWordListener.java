package amazon.speech.wakewordservice;

import android.os.Bundle;

/**
 * Told by a {@link WakeWordDetector}, on its thread, when the wake word is heard.
 */
public interface WakeWordListener {
    /**
     * @param result the detection: which wake word, when it started ("detectionStartTimeMs"), ...
     */
    void onWakeWordDetected(Bundle result);

    /**
     * @param state {@link WakeWordDetector#STATE_ENABLED} or {@link WakeWordDetector#STATE_DISABLED}
     */
    void onWakeWordDetectorStateChanged(int state);

    /**
     * The speech mark of the wake word in the current speech was reached.
     */
    void onCurrentWakeWordSpeechMarkReceived();
}
