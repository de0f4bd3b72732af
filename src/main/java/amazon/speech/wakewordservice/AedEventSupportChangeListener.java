package amazon.speech.wakewordservice;

/**
 * Told by a {@link WakeWordDetector} which acoustic events the wake-word service can detect, and
 * its metadata about them.
 */
public interface AedEventSupportChangeListener {
    void onSupportedAudioEventsChanged(String[] supportedEvents);

    void onAedMetadataAvailable(String metadata);
}
