/*
 * Receives the result of a window update request and logs an error naming the operation when the
 * result is not SUCCESS; success is silent, and nothing is returned or retried. kind picks which
 * operation name appears, with DisplayClientController passing 0 for show and 1 for hide.
 */
package com.amazon.aria.conversationalstate;

import amazon.speech.simclient.display.AlexaWindowInstanceUpdateCallback;
import amazon.speech.simclient.display.WindowInstanceUpdateResult;

import android.util.Log;

public final class WindowUpdateCallback implements AlexaWindowInstanceUpdateCallback {
    // 0 = show, 1 = hide, otherwise register interaction
    public final int kind;
    public final DisplayClientController controller;

    public WindowUpdateCallback(DisplayClientController displayClientController, int i) {
        this.kind = i;
        this.controller = displayClientController;
    }

    @Override // amazon.speech.simclient.display.AlexaWindowInstanceUpdateCallback
    public void onResult(WindowInstanceUpdateResult windowInstanceUpdateResult) {
        switch (this.kind) {
            case 0:
                WindowInstanceUpdateResult status = windowInstanceUpdateResult;
                // getClass is called for its effect of throwing NullPointerException when
                // controller is null.
                this.controller.getClass();
                // Comparing from the constant side means a null result counts as a failure and is
                // logged, not thrown.
                if (!WindowInstanceUpdateResult.SUCCESS.equals(status)) {
                    Log.e(DisplayClientController.TAG, "Alexa Display Client windowInstanceShow failed with status: " + status);
                    return;
                }
                return;
            case 1:
                WindowInstanceUpdateResult status2 = windowInstanceUpdateResult;
                this.controller.getClass();
                if (!WindowInstanceUpdateResult.SUCCESS.equals(status2)) {
                    Log.e(DisplayClientController.TAG, "Alexa Display Client windowInstanceHide failed with status: " + status2);
                    return;
                }
                return;
            // Every kind other than 0 and 1 falls here; for example, kind 2 logs under the
            // register-interaction name.
            default:
                WindowInstanceUpdateResult status3 = windowInstanceUpdateResult;
                this.controller.getClass();
                if (!WindowInstanceUpdateResult.SUCCESS.equals(status3)) {
                    Log.e(DisplayClientController.TAG, "Alexa Display Client windowInstanceRegisterInteraction failed with status: " + status3);
                    return;
                }
                return;
        }
    }
}
