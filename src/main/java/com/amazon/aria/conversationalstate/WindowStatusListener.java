/*
 * Records the parent window id when display registration succeeds, taking it from the first window
 * instance of type STANDARD. The show, hide, failure and unregister callbacks read the reported id
 * or name but change no state.
 */
package com.amazon.aria.conversationalstate;

import amazon.speech.simclient.display.RegistrationFailure;
import amazon.speech.simclient.display.UnregisterResult;
import amazon.speech.simclient.display.WindowStatusCallback;
import amazon.speech.simclient.display.client.ClientWindowInstance;

import java.util.List;

public class WindowStatusListener implements WindowStatusCallback {
    public String parentId;

    @Override // amazon.speech.simclient.display.WindowStatusCallback
    public void onWindowShow(ClientWindowInstance windowHeight) {
        String windowInstanceID = windowHeight.getId();
        new StringBuilder("onWindowShow called for windowInstanceID: ").append(windowInstanceID);
    }

    @Override // amazon.speech.simclient.display.WindowStatusCallback
    public void onWindowHide(ClientWindowInstance windowHeight) {
        String windowInstanceID = windowHeight.getId();
        new StringBuilder("onWindowHide called for windowInstanceID: ").append(windowInstanceID);
    }

    @Override // amazon.speech.simclient.display.WindowStatusCallback
    public void onRegisterFailure(RegistrationFailure registrationFailure) {
        String name = registrationFailure.name();
        new StringBuilder("onRegisterFailure called with reason: ").append(name);
    }

    @Override // amazon.speech.simclient.display.WindowStatusCallback
    public void onRegister(List windowInstances) {
        // Stops at the first STANDARD instance, so later ones are ignored; if none match, parentId
        // keeps its earlier value, which is null at first.
        for (ClientWindowInstance windowInstance : (List<ClientWindowInstance>) windowInstances) {
            // Calling equals on the constant means a null type simply fails to match.
            if ("STANDARD".equals(windowInstance.getType())) {
                this.parentId = windowInstance.getId();
                new StringBuilder("Received parentID after successful registration: ").append(this.parentId);
                return;
            }
        }
    }

    @Override // amazon.speech.simclient.display.WindowStatusCallback
    public void onUnregister(UnregisterResult unregisterResult) {
        String name = unregisterResult.name();
        new StringBuilder("onUnregister called with result: ").append(name);
    }
}
