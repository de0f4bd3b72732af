/*
 * Decides, once the service connection is up, how an intent is shown: as an overlay, as a
 * partial-window activity or as a regular activity. It holds what IntentSequencer needs for each
 * path and calls back into that owner. The owner's alexaDisplayClient and overlayEnabled are read
 * when the connection comes up, not when the callback is built.
 */
package com.amazon.aria.conversationalstate;

import amazon.speech.simclient.common.ServiceConnectionManager;

import android.content.Intent;
import android.util.Log;

import com.amazon.aria.payload.DirectiveToken;

public final class PartialWindowConnectionCallback
        extends ServiceConnectionManager.AutoDisconnectCallback {
    public final Intent intent;

    public final IntentSequencer owner;

    public final DirectiveToken payload;

    public final String presentationUri;

    public PartialWindowConnectionCallback(IntentSequencer owner, Intent intent, DirectiveToken payload,
            String presentationUri, String name, String requestId) {
        super();
        this.intent = intent;
        this.payload = payload;
        this.presentationUri = presentationUri;
        this.name = name;
        this.requestId = requestId;
        this.owner = owner;
    }

    @Override
    public final synchronized void onOneTimeServiceConnected() {
        // Both conditions must hold for the partial-window path; if either fails, the intent
        // starts as an ordinary activity with the partial flag false.
        if (owner.alexaDisplayClient.isRealServiceConnected() && owner.alexaDisplayClient.shouldTimersAlarmsDisplayPartialWindow()) {
            Log.i(
                    "IntentSequencer",
                    "Starting partial screen due to override");
            if (owner.overlayEnabled) {
                Log.i(
                        "IntentSequencer",
                        "Starting partial screen as overlays");
                // showOverlay is posted to IntentSequencer.mainHandler instead of being called
                // directly, so it runs later, outside this synchronized method; name is used only
                // on this path and requestId only on the activity paths.
                IntentSequencer.mainHandler.post(
                        () -> owner.showOverlay(intent, payload, presentationUri, name));
            } else {
                Log.i(
                        "IntentSequencer",
                        "Starting partial screen as activity");
                owner.startAriaActivity(intent, payload.presentationSession, requestId, true);
            }
        } else {
            owner.startAriaActivity(intent, payload.presentationSession, requestId, false);
        }
    }

    public final String name;

    public final String requestId;
}
