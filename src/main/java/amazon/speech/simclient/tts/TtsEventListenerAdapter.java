/*
 * Receives TTS progress callbacks from the binder side and relays them to an
 * AbstractTtsEventListener. Each callback except onSpeechError first emits a device event tagged
 * with the utterance id. It then stops if no listener is set, and otherwise builds a runnable that
 * AidlInterfaceConverter.delegateToHandler runs at once or posts to the handler. String status
 * codes are converted to enums here, and a failed conversion is logged and replaced by a fixed
 * default.
 */
package amazon.speech.simclient.tts;

import amazon.speech.util.DeviceEventEmitter;
import amazon.speech.util.HandlerWrapper;

import android.util.Log;

/**
 * The fields are final, so the listener and handler cannot change after this stub has been handed
 * to the service.
 */
class TtsEventListenerAdapter extends ITtsEventListener.Stub {
    final AidlInterfaceConverter converter;
    final AbstractTtsEventListener listener;
    final HandlerWrapper handler;

    public TtsEventListenerAdapter(AidlInterfaceConverter converter, AbstractTtsEventListener listener, HandlerWrapper handler) {
        this.converter = converter;
        this.listener = listener;
        this.handler = handler;
    }

    // Entry points used by the runnables posted from the callbacks below.
    public static void notifySpeechEnded(AbstractTtsEventListener listener, long utteranceID, TtsSuccessCode code) {
        deliverSpeechEnded(listener, utteranceID, code);
    }

    /**
     * Each notify method only forwards to its private deliver counterpart, which calls the
     * matching listener method. Neither checks for null; the callbacks below return early on a
     * null listener before anything is posted.
     */
    public static void notifySpeechError(AbstractTtsEventListener listener, long utteranceID, TtsErrorCode code) {
        deliverSpeechError(listener, utteranceID, code);
    }

    public static void notifySpeechPrepared(AbstractTtsEventListener listener, long utteranceID) {
        deliverSpeechPrepared(listener, utteranceID);
    }

    public static void notifySpeechReceived(AbstractTtsEventListener listener, long utteranceID) {
        deliverSpeechReceived(listener, utteranceID);
    }

    public static void notifySpeechStarted(AbstractTtsEventListener listener, long utteranceID) {
        deliverSpeechStarted(listener, utteranceID);
    }

    private static void deliverSpeechEnded(AbstractTtsEventListener listener, long utteranceID, TtsSuccessCode code) {
        listener.onSpeechEnded(utteranceID, code);
    }

    private static void deliverSpeechError(AbstractTtsEventListener listener, long utteranceID, TtsErrorCode code) {
        listener.onSpeechError(utteranceID, code);
    }

    private static void deliverSpeechPrepared(AbstractTtsEventListener listener, long utteranceID) {
        listener.onSpeechPrepared(utteranceID);
    }

    private static void deliverSpeechReceived(AbstractTtsEventListener listener, long utteranceID) {
        listener.onSpeechReceived(utteranceID);
    }

    private static void deliverSpeechStarted(AbstractTtsEventListener listener, long utteranceID) {
        listener.onSpeechStarted(utteranceID);
    }

    @Override
    public void onSpeechEnded(long utteranceID, String stopReason) {
        // Emitted before the null-listener check, so the event fires even when no listener is
        // attached.
        DeviceEventEmitter.get().emitEvent("tts_rendering_ended", 0, Long.valueOf(utteranceID));
        if (this.listener == null) {
            return;
        }
        // SUCCESS is kept when stopReason names no constant. A null stopReason also makes valueOf
        // throw, so it ends as SUCCESS too.
        TtsSuccessCode code = TtsSuccessCode.SUCCESS;
        try {
            code = TtsSuccessCode.valueOf(stopReason);
        } catch (Exception ex) {
            Log.e(AidlInterfaceConverter.TAG, "Exception converting code " + stopReason + " to enum", ex);
        }
        // The runnable gets the converted code and the tag 0; onSpeechError builds the same
        // runnable class with the tag 1.
        AidlInterfaceConverter.delegateToHandler(this.handler, new SpeechCodeEventRunnable(this.listener, utteranceID, code, 0));
    }

    @Override
    public void onSpeechError(long utteranceID, String code) {
        // For example, a code of FOO with no matching constant logs the exception and delivers
        // GENERIC_NO_RETRY.
        TtsErrorCode err = TtsErrorCode.GENERIC_NO_RETRY;
        if (this.listener == null) {
            return;
        }
        try {
            err = TtsErrorCode.valueOf(code);
        } catch (Exception ex) {
            Log.e(AidlInterfaceConverter.TAG, "Exception converting code " + code + " to enum", ex);
        }
        AidlInterfaceConverter.delegateToHandler(this.handler, new SpeechCodeEventRunnable(this.listener, utteranceID, err, 1));
    }

    @Override
    public void onSpeechPrepared(long utteranceID) {
        DeviceEventEmitter.get().emitEvent("tts_prep_completed", 0, Long.valueOf(utteranceID));
        if (this.listener == null) {
            return;
        }
        // SpeechEventRunnable is given tag 0 for prepared, 1 for received and 2 for started. These
        // tags must agree with how that runnable class chooses which listener method to call.
        AidlInterfaceConverter.delegateToHandler(this.handler, new SpeechEventRunnable(this.listener, utteranceID, 0));
    }

    @Override
    public void onSpeechReceived(long utteranceID) {
        DeviceEventEmitter.get().emitEvent("first_audio_byte_received", 0, Long.valueOf(utteranceID));
        if (this.listener == null) {
            return;
        }
        // The event for the first received audio byte is emitted even when no listener is
        // attached.
        AidlInterfaceConverter.delegateToHandler(this.handler, new SpeechEventRunnable(this.listener, utteranceID, 1));
    }

    @Override
    public void onSpeechStarted(long utteranceID) {
        DeviceEventEmitter.get().emitEvent("tts_rendering_started", 0, Long.valueOf(utteranceID));
        if (this.listener == null) {
            return;
        }
        AidlInterfaceConverter.delegateToHandler(this.handler, new SpeechEventRunnable(this.listener, utteranceID, 2));
    }
}
