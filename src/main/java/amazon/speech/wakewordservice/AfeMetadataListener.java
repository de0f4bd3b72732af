package amazon.speech.wakewordservice;

/**
 * Told by a {@link WakeWordDetector} of the audio front end's metadata for a detection.
 */
public interface AfeMetadataListener {
    /**
     * @param detectionStartTimeMs the detection's start (elapsed realtime), or -1 when unknown
     */
    void onAfeMetadataAvailable(String afeMetadataJson, long detectionStartTimeMs);
}
