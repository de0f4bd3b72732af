package amazon.speech.simclient.tts;

/**
 * Told when a TTS starts, ends or fails. The timestamp is the TTS service's time of the event,
 * in milliseconds.
 */
public interface TtsEventListener {
    void onSpeechStarted(long timestampMs);

    void onSpeechEnded(long timestampMs, TtsSuccessCode successCode);

    void onSpeechError(long timestampMs, TtsErrorCode errorCode);
}
