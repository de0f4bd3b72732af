package amazon.speech.simclient.tts;

/**
 * Why a TTS failed, and whether playing it again may work; the TTS service sends it by name.
 */
public enum TtsErrorCode {
    GENERIC_ALLOW_RETRY,
    GENERIC_NO_RETRY
}
