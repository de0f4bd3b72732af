/*
 * Holds the arguments of one timestamp-only listener call so that it can be run later, with kind
 * choosing the callback.
 */
package amazon.speech.simclient.tts;

/**
 * Runnable that delivers a timestamped speech event to a listener
 */
public final class SpeechEventRunnable implements Runnable {
    public final AbstractTtsEventListener listener;
    public final long timestampMs;
    public final int kind;

    public SpeechEventRunnable(AbstractTtsEventListener ls, long ts, int knd) {
        this.kind = knd;
        this.listener = ls;
        this.timestampMs = ts;
    }

    public final void run() {
        switch (this.kind) {
            case 0:
                listener.onSpeechPrepared(this.timestampMs);
                return;
            case 1:
                listener.onSpeechReceived(this.timestampMs);
                return;
            // Any kind other than 0 or 1, not just 2, falls through to onSpeechStarted.
            default:
                listener.onSpeechStarted(this.timestampMs);
        }
    }
}
