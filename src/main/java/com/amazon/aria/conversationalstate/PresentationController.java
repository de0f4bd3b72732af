package com.amazon.aria.conversationalstate;

import amazon.speech.simclient.presentation.Presentation;
import amazon.speech.simclient.presentation.Resource;
import amazon.speech.simclient.presentation.ResourceType;

import android.text.TextUtils;
import android.util.Log;

import callbacks.SpeechMarkClock;

import clients.ClientHandle;

import com.amazon.apl.android.component.RequestCallback;
import com.amazon.aria.payload.DirectiveToken;

import dagger.Lazy;

import java.util.Collections;
import java.util.List;

/**
 * Puts and removes APL presentations through the presentation client. Calls without a payload or
 * presentation URI return silently.
 */
public final class PresentationController {

    private static final String TAG = "PresentationController";

    public final Lazy<PresentationClientWrapper> presentationClient;

    public PresentationController(
            Lazy<PresentationClientWrapper> presentationClient) {
        this.presentationClient = presentationClient;
    }

    public final void putPresentation(DirectiveToken payload) {
        if (payload == null) {
            return;
        }

        String presentationUri = payload.presentationUri;

        if (TextUtils.isEmpty(presentationUri)) {
            return;
        }

        // If the Lazy is null or yields null, the put is logged and dropped, with no retry.
        final ClientHandle presentationClient = this.presentationClient == null
                ? null
                : this.presentationClient.get();

        if (presentationClient == null) {
            Log.e(TAG, "PresentationClient unavailable for put");
            return;
        }

        // The presentation declares a single window resource, payload.windowId, exposing only the
        // APL interface.
        List<String> interfaces = Collections.singletonList("Alexa.Presentation.APL");

        List<Resource> resources =
                Collections.singletonList(
                        new Resource(
                                payload.windowId, ResourceType.WINDOW, interfaces));

        Presentation presentation = new Presentation(presentationUri, resources);
        Log.i(TAG, "Putting Presentation for presentationUri: " + presentationUri);

        presentationClient.submit("putPresentation",
                new RequestCallback(presentationClient, presentation, new SpeechMarkClock(11), 11));
    }

    public final void removePresentation(DirectiveToken payload) {
        if (payload == null) {
            return;
        }

        String presentationUri = payload.presentationUri;

        if (TextUtils.isEmpty(presentationUri)) {
            return;
        }
        final ClientHandle presentationClient = this.presentationClient == null
                ? null
                : this.presentationClient.get();

        if (presentationClient == null) {
            Log.e(TAG, "PresentationClient unavailable for remove");
            return;
        }

        Log.i(TAG, "Removing Presentation for presentationUri: " + presentationUri);
        // Remove needs only the URI. payload.windowId is not used.
        presentationClient.submit("removePresentation",
                new RequestCallback(presentationClient, presentationUri, new SpeechMarkClock(10), 10));
    }

}
