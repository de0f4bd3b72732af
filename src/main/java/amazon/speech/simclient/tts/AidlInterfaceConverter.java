/*
 * Wraps client-side callback objects in binder stubs so that a remote speech service can call
 * them. Boolean-query answers and TTS events go through delegateToHandler, which runs them at once
 * when no HandlerWrapper is given and posts them otherwise. Speech-mark calls skip the handler and
 * run directly on the calling thread. A null client callback gives a null stub, except for TTS
 * events, where the adapter itself copes with a null listener.
 */
package amazon.speech.simclient.tts;

import amazon.speech.util.HandlerWrapper;

class AidlInterfaceConverter {
    static final String TAG = "AidlInterfaceConverter";

    public AidlInterfaceConverter() {
    }

    /**
     * Without a handler, the runnable runs synchronously on the caller's thread. With a handler,
     * it is handed to post and runs whenever that handler executes it.
     */
    static void delegateToHandler(HandlerWrapper handlerWrapper, Runnable runnable) {
        if (handlerWrapper == null) {
            runnable.run();
        } else {
            handlerWrapper.post(runnable);
        }
    }

    public IBooleanCallback createBooleanCallback(final IsPlayingQueryCallback isPlayingQueryCallback, final HandlerWrapper handlerWrapper) {
        if (isPlayingQueryCallback == null) {
            return null;
        }
        // Both callbacks go through the handler. onError drops the service's message because
        // IsPlayingQueryCallback.onError takes no argument.
        return new IBooleanCallback.Stub() {
            public void onError(final String str) {
                AidlInterfaceConverter.delegateToHandler(handlerWrapper, new Runnable() {
                    public void run() {
                        isPlayingQueryCallback.onError();
                    }
                });
            }

            public void onResult(final boolean z) {
                AidlInterfaceConverter.delegateToHandler(handlerWrapper, new Runnable() {
                    public void run() {
                        isPlayingQueryCallback.onResult(z);
                    }
                });
            }
        };
    }

    public ISpeechMarksListener createSpeechMarksListener(final SpeechMarksListener speechMarksListener) {
        if (speechMarksListener == null) {
            return null;
        }
        return new ISpeechMarksListener.Stub() {
            public void cancelScheduledSpeechMarks() {
                // A cancel request is silently ignored unless the listener also implements
                // SpeechMarksListenerCancellable.
                if (speechMarksListener instanceof SpeechMarksListenerCancellable) {
                    ((SpeechMarksListenerCancellable) speechMarksListener).cancelScheduledSpeechMarks();
                }
            }

            public void scheduleSpeechMark(String str) {
                speechMarksListener.scheduleSpeechMark(str);
            }
        };
    }

    /**
     * There is no null check here because TtsEventListenerAdapter itself skips delivery when its
     * listener is null.
     */
    public ITtsEventListener createTtsEventListener(final AbstractTtsEventListener abstractTtsEventListener, final HandlerWrapper handlerWrapper) {
        return new TtsEventListenerAdapter(this, abstractTtsEventListener, handlerWrapper);
    }
}
