/*
 * Shows and hides display windows by id. Each call fetches the display client through a lazily
 * provided reference, wraps it in a fresh DisplayClientHandle and issues a named request whose
 * RequestCallback carries the window id and a WindowUpdateCallback that logs a failed result. When
 * the client cannot be obtained, the request is skipped and only an error is logged.
 */
package com.amazon.aria.conversationalstate;

import amazon.speech.simclient.display.AlexaDisplayClient;

import android.util.Log;

import com.amazon.apl.android.component.RequestCallback;

import dagger.Lazy;

public final class DisplayClientController {
    static final String TAG = "DisplayClientController";
    public final Lazy<AlexaDisplayClient> clientLazy;

    public DisplayClientController(Lazy<AlexaDisplayClient> displayClient) {
        this.clientLazy = displayClient;
    }

    /**
     * Returns null when no Lazy was injected or when it yields null; otherwise a new handle on
     * each call, around the client that dagger's Lazy caches after its first get.
     */
    public DisplayClientHandle getClient() {
        AlexaDisplayClient client;
        Lazy<AlexaDisplayClient> lazy = this.clientLazy;
        if (lazy != null) {
            client = lazy.get();
        } else {
            client = null;
        }
        if (client != null) {
            return new DisplayClientHandle(client);
        }
        return null;
    }

    public void hideWindow(String windowInstanceId) {
        Log.i(TAG, "Calling AlexaDisplayClient windowInstanceHide with windowInstanceId: " + windowInstanceId);
        DisplayClientHandle client = getClient();
        if (client != null) {
            // WindowUpdateCallback kind 1 logs a non-success hide result; there is no retry and no
            // result reaches the caller.
            client.request("windowInstanceHide", new RequestCallback(
                client,
                windowInstanceId,
                new WindowUpdateCallback(this, 1),
                6
            ));
            return;
        }
        Log.e(TAG, "AlexaDisplayClient unavailable for Hide");
    }

    public void showWindow(String windowInstanceId) {
        Log.i(TAG, "Calling AlexaDisplayClient windowInstanceShow with windowInstanceId: " + windowInstanceId);
        DisplayClientHandle client = getClient();
        if (client != null) {
            // Kind 0 is the show variant of the same callback.
            client.request("windowInstanceShow", new RequestCallback(
                client,
                windowInstanceId,
                new WindowUpdateCallback(this, 0),
                5
            ));
            return;
        }
        Log.e(TAG, "AlexaDisplayClient unavailable for Show");
    }
}
