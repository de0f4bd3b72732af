/*
 * Wraps the TTS player client in ClientHandle so TTS work is submitted through it.
 */
package com.amazon.aria.conversationalstate;

import amazon.speech.simclient.common.BaseClient;
import amazon.speech.simclient.tts.TtsContent;

import clients.ClientHandle;

import app.core.CallbackDispatcher;

public final class TtsPlayerClientWrapper extends ClientHandle {

    public TtsPlayerClientWrapper(BaseClient ttsPlayerClient) {
        super(ttsPlayerClient);
    }

    /**
     * Queues a prepare request under the label "prepare", handing the content to a
     * CallbackDispatcher.
     */
    public final void prepareTts(TtsContent content) {
        submit("prepare", new CallbackDispatcher(14, this, content));
    }
}
