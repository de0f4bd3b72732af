/*
 * Holds the arguments of one ended-or-error listener call so that the call can run later, on
 * whatever thread executes it.
 */
package amazon.speech.simclient.tts;

/**
 * Runnable that delivers an ended or error callback to a listener
 */
public final class SpeechCodeEventRunnable implements Runnable {
    public final AbstractTtsEventListener listener;
    public final Enum code;
    public final long timestampMs;
    public final int kind;

    public SpeechCodeEventRunnable(AbstractTtsEventListener listener, long timestampMs, Enum code, int kind) {
        this.kind = kind;
        this.listener = listener;
        this.timestampMs = timestampMs;
        this.code = code;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                listener.onSpeechEnded(timestampMs, (TtsSuccessCode) code);
                return;
            // Every kind other than 0 is treated as an error, and the code must be of the type its
            // branch casts to, or run() throws ClassCastException.
            default:
                listener.onSpeechError(timestampMs, (TtsErrorCode) code);
        }
    }

}
