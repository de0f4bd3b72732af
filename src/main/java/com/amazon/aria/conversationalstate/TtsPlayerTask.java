/*
 * Runs one of three stop or teardown calls on its wrapper's TTS player client, selected by the
 * operation code given at construction.
 */
package com.amazon.aria.conversationalstate;

import amazon.speech.simclient.tts.TtsPlayerClient;

public final class TtsPlayerTask implements Action2 {

    public TtsPlayerTask(TtsPlayerClientWrapper owner, int operation) {
        this.operation = operation;
        this.owner = owner;
    }

    /**
     * The client is cast to TtsPlayerClient on each invoke; any operation value other than 0 or 1,
     * negatives included, falls through to stopMyTts.
     */
    @Override
    public final void invoke() {
        TtsPlayerClientWrapper ttsPlayerClientWrapper = this.owner;
        switch (this.operation) {
            case 0:
                ((TtsPlayerClient)ttsPlayerClientWrapper.client).teardown();
                return;
            case 1:
                ((TtsPlayerClient)ttsPlayerClientWrapper.client).stopTts();
                return;
            default:
                ((TtsPlayerClient)ttsPlayerClientWrapper.client).stopMyTts();
                return;
        }
    }

    // 0 tears down, 1 stops all TTS, any other value stops only this client's TTS
    public final int operation;

    public final TtsPlayerClientWrapper owner;
}
