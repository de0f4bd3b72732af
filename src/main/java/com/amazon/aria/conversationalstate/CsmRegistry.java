package com.amazon.aria.conversationalstate;

import amazon.speech.simclient.settings.SettingsData;
import amazon.speech.simclient.settings.SettingsStatusCallback;

import com.amazon.aria.controller.TimeoutController;

import java.util.HashSet;

/**
 * Follows the dialog state settings ("listening", "thinking", "speaking") that the partial-screen
 * timeout registers it for: while any of them is true the countdown is paused, and it restarts
 * when the last one turns false.
 */
public final class CsmRegistry implements SettingsStatusCallback {
    public SettingsClientWrapper settingsClientWrapper;
    public TimeoutController timeoutController;
    public boolean dialogActive;
    public final HashSet<String> activeStates = new HashSet<>();

    @Override
    public void onResult(SettingsData settingsData) {
        if (settingsData == null) {
            return;
        }
        if (Boolean.TRUE.equals(settingsData.getValue())) {
            activeStates.add(settingsData.getName());
        } else {
            activeStates.remove(settingsData.getName());
        }
        boolean active = !activeStates.isEmpty();
        TimeoutController controller = this.timeoutController;
        if (controller != null && active != dialogActive) {
            controller.setPaused(active);
        }
        dialogActive = active;
    }
}
