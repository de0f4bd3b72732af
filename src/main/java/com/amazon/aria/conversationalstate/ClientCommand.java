/*
 * Packages a deferred call to a speech client so it can be run later through Action2.invoke. The
 * constructor only stores the handle, the payload and two extra arguments, and invoke casts them
 * according to kind and makes one client call.
 */
package com.amazon.aria.conversationalstate;

import amazon.speech.simclient.event.EventClient;
import amazon.speech.simclient.event.EventMetadata;
import amazon.speech.simclient.event.EventStatusCallback;
import amazon.speech.simclient.tts.SpeechMarksListener;
import amazon.speech.simclient.tts.TtsContent;
import amazon.speech.simclient.tts.TtsEventListener;
import amazon.speech.simclient.tts.TtsPlayerClient;

import android.os.Parcelable;

import clients.ClientHandle;

public final class ClientCommand implements Action2 {
    // 0 = send an event, otherwise play TTS content
    public final int kind;
    public final Object argument1;
    public final Object argument2;
    public final ClientHandle handle;
    public final Parcelable payload;

    public ClientCommand(ClientHandle clientHandle, Parcelable parcelable, Object obj2, Object obj3, int i) {
        this.kind = i;
        this.handle = clientHandle;
        this.payload = parcelable;
        this.argument1 = obj2;
        this.argument2 = obj3;
    }

    @Override // com.amazon.aria.conversationalstate.Action2
    public final void invoke() {
        switch (this.kind) {
            case 0:
                DisplayClientHandle displayClientHandle = (DisplayClientHandle) this.handle;
                EventClient eventClient = (EventClient) displayClientHandle.client;
                // With kind 0 the handle must be a DisplayClientHandle wrapping an EventClient,
                // the payload an EventMetadata, argument1 a String and argument2 an
                // EventStatusCallback; a mismatch surfaces as a ClassCastException here, not at
                // construction.
                eventClient.sendEvent((EventMetadata) this.payload, (String) this.argument1, (EventStatusCallback) this.argument2);
                return;
            default:
                // Any kind other than 0, e.g. 1 or 7, takes this branch, so the handle must be a
                // TtsPlayerClientWrapper and the payload TtsContent, with the two listeners in
                // argument order.
                TtsPlayerClientWrapper ttsPlayerClientWrapper = (TtsPlayerClientWrapper) this.handle;
                TtsPlayerClient ttsPlayerClient = (TtsPlayerClient) ttsPlayerClientWrapper.client;
                ttsPlayerClient.playTts((TtsContent) this.payload, (TtsEventListener) this.argument1, (SpeechMarksListener) this.argument2);
                return;
        }
    }
}
