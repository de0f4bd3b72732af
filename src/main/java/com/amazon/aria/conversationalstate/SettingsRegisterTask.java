/*
 * Carries the arguments of one settings-callback registration so it can run later, when invoked,
 * against the settings client held by its SettingsClientWrapper.
 */
package com.amazon.aria.conversationalstate;

import amazon.speech.simclient.settings.SettingsClient;
import amazon.speech.simclient.settings.SettingsStatusCallback;

public final class SettingsRegisterTask implements Action2 {

    public SettingsRegisterTask(SettingsClientWrapper owner, String settingName,
            SettingsStatusCallback callback, boolean enabled) {
        this.owner = owner;
        this.settingName = settingName;
        this.callback = callback;
        this.enabled = enabled;
    }

    /**
     * The wrapper's client is read and cast to SettingsClient at invoke time, so the cast fails
     * then, not at construction, if the wrapper holds another client type.
     */
    @Override
    public final void invoke() {
        SettingsClientWrapper settingsClientWrapper = this.owner;
        ((SettingsClient)settingsClientWrapper.client).registerCallback(this.settingName, this.callback, this.enabled);
    }

    public final SettingsStatusCallback callback;

    public final boolean enabled;

    public final SettingsClientWrapper owner;

    public final String settingName;
}
