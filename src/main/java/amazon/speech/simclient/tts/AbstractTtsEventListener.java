/*
 * Gives each of the five speech callbacks an empty body, so a subclass overrides only the events
 * it cares about.
 */
package amazon.speech.simclient.tts;

public abstract class AbstractTtsEventListener implements TtsEventListener {
    @Override
    public void onSpeechEnded(long j, TtsSuccessCode ttsSuccessCode) {
    }

    @Override
    public void onSpeechError(long j, TtsErrorCode ttsErrorCode) {
    }

    public void onSpeechPrepared(long j) {
    }

    public void onSpeechReceived(long j) {
    }

    @Override
    public void onSpeechStarted(long j) {
    }
}
