/*
 * Queues registration and removal of settings callbacks on the wrapped settings client through the
 * ClientHandle submit path.
 */
package com.amazon.aria.conversationalstate;

import amazon.speech.simclient.common.BaseClient;
import amazon.speech.simclient.directive.SimClientUtils;
import amazon.speech.simclient.settings.SettingsStatusCallback;

import clients.ClientHandle;

import com.amazon.apl.android.component.RequestCallback;

public final class SettingsClientWrapper extends ClientHandle {

    public SettingsClientWrapper(
            BaseClient settingsClient) {
        super(settingsClient);
    }

    /**
     * Registration goes through a SettingsRegisterTask, which forwards settingName, callback and
     * enabled unchanged; the submitted label is built from the setting name.
     */
    public final void registerCallback2(String settingName, SettingsStatusCallback callback, boolean enabled) {
        submit(SimClientUtils.concatThreeStrings("registerCallback(", settingName, ")"),
                new SettingsRegisterTask(this, settingName, callback, enabled));
    }

    /**
     * Removal uses a RequestCallback with code 12 and carries no enabled flag.
     */
    public final void unregisterCallback2(String settingName, SettingsStatusCallback callback) {
        submit(SimClientUtils.concatThreeStrings("unregisterCallback(", settingName, ")"),
                new RequestCallback(this, settingName, callback, 12));
    }

}
