/*
 * Puts window instances onto the display client and logs any result other than success. It also
 * keeps a dagger Lazy and a window status listener, both given at construction.
 */
package com.amazon.aria.utils;

import amazon.speech.simclient.display.AlexaDisplayClient;
import amazon.speech.simclient.display.alexadisplaywindow.WindowInstance;
import amazon.speech.simclient.display.WindowInstanceUpdateResult;

import android.util.Log;

import com.amazon.aria.conversationalstate.WindowStatusListener;

import dagger.Lazy;

public final class EmbeddedWindowDisplayHandler {
    /**
     * A dagger Lazy creates its value on the first get and returns that same value afterward.
     */
    public final Lazy lazyContext;
    public final WindowStatusListener windowStatusListener;

    public EmbeddedWindowDisplayHandler(Lazy lazy, WindowStatusListener windowStatusListener) {
        this.lazyContext = lazy;
        this.windowStatusListener = windowStatusListener;
    }

    /** Puts the window instance on the device's display; a refusal is only logged. */
    public final void putWindowInstance(AlexaDisplayClient client, WindowInstance windowInstance) {
        client.windowInstancePut(windowInstance, result -> {
            // A null result also counts as a failure, since equals is called on the SUCCESS
            // constant.
            if (!WindowInstanceUpdateResult.SUCCESS.equals(result)) {
                Log.e("EmbeddedWindowDisplayHandler", "Alexa Display Client windowInstance put failed with status: "
                        + result + " for windowInstanceID: " + windowInstance.getId());
            }
        });
    }
}
