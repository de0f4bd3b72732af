package amazon.speech.simclient.tts;

/**
 * How a TTS ended; the TTS service sends it by name.
 */
public enum TtsSuccessCode {
    SUCCESS
}
