package amazon.speech.simclient.tts;

/**
 * A {@link SpeechMarksListener} that the TTS service can also tell to drop the marks it has
 * scheduled (the speech stopped).
 */
public interface SpeechMarksListenerCancellable extends SpeechMarksListener {
    void cancelScheduledSpeechMarks();
}
