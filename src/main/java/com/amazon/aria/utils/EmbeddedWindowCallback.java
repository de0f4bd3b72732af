/*
 * Logs the outcome of a window-instance show, hide or remove for one window id, as selected by the
 * mode that EmbeddedWindowAction passes in.
 */
package com.amazon.aria.utils;

import amazon.speech.simclient.display.AlexaWindowInstanceUpdateCallback;
import amazon.speech.simclient.display.WindowInstanceUpdateResult;

import android.util.Log;

import androidx.fragment.app.J_2;

public final class EmbeddedWindowCallback implements AlexaWindowInstanceUpdateCallback {
    public final int mode;
    public final EmbeddedWindowDisplayHandler handler;
    public final String windowInstanceId;

    public EmbeddedWindowCallback(EmbeddedWindowDisplayHandler embeddedWindowDisplayHandler, String windowInstanceId, int mode) {
        this.mode = mode;
        this.windowInstanceId = windowInstanceId;
        this.handler = embeddedWindowDisplayHandler;
    }

    // Mode 0 reports a hide, mode 1 a remove, any other mode a show
    @Override
    public final void onResult(WindowInstanceUpdateResult windowInstanceUpdateResult) {
        // Only a result equal to SUCCESS counts as success. Any other value, including null, takes
        // the failure branch, because equals is called on the constant.
        boolean succeeded = WindowInstanceUpdateResult.SUCCESS.equals(windowInstanceUpdateResult);
        switch (mode) {
            // A failed hide goes to J_2.b with the message prefix, the window id and the tag
            // instead of Log.e. Its text does not include the returned status.
            case 0:
                if (succeeded) {
                    Log.i("EmbeddedWindowDisplayHandler", "Alexa Display Client windowInstance hide sent successfully for windowInstanceID: " + this.windowInstanceId);
                } else {
                    J_2.b("Alexa Display Client windowInstance hide failed as the window is already removed for windowInstanceID: ",
                            this.windowInstanceId, "EmbeddedWindowDisplayHandler");
                }
                return;
            case 1:
                if (succeeded) {
                    Log.i("EmbeddedWindowDisplayHandler", "Alexa Display Client windowInstance remove sent successfully for windowInstanceID: " + this.windowInstanceId);
                } else {
                    // Remove and show failures log the returned status next to the window id, so
                    // each status value shows up in the log.
                    Log.e("EmbeddedWindowDisplayHandler", "Alexa Display Client windowInstance remove failed with status: " + windowInstanceUpdateResult + " for windowInstanceID: " + this.windowInstanceId);
                }
                return;
            default:
                if (succeeded) {
                    Log.i("EmbeddedWindowDisplayHandler", "Alexa Display Client windowInstance show sent successfully for windowInstanceID: " + this.windowInstanceId);
                } else {
                    Log.e("EmbeddedWindowDisplayHandler", "Alexa Display Client windowInstance show failed with status: " + windowInstanceUpdateResult + " for windowInstanceID: " + this.windowInstanceId);
                }
                return;
        }
    }
}
