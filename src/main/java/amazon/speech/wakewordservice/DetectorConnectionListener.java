package amazon.speech.wakewordservice;

/**
 * Told by a {@link WakeWordDetector} when it connects to, or loses, the wake-word service.
 */
public interface DetectorConnectionListener {
    void onConnected();

    void onDisconnected();
}
