/*
 * Reports a voice interaction to the presenter reached through the host's presenter field whenever
 * a settings callback delivers a value equal to Boolean.TRUE. Null data, null values and any other
 * value, including the string "true", are ignored. If the presenter has no view host interactor, a
 * warning is logged and nothing is reported.
 */
package com.amazon.aria.interaction;

import amazon.speech.simclient.settings.SettingsData;
import amazon.speech.simclient.settings.SettingsStatusCallback;

import android.util.Log;

import com.amazon.apl.enums.InteractionType;
import com.amazon.aria.AriaPresenter;
import com.amazon.aria.ExtensionHandler;

import java.util.Objects;

/**
 * Listener for voice interaction settings callbacks. Reports a voice interaction to the presenter
 * when the setting value is true.
 */
public final class VoiceInteractionListener implements SettingsStatusCallback {

    public final ExtensionHandler host;

    public VoiceInteractionListener(ExtensionHandler host) {
        this.host = host;
    }

    @Override
    public void onResult(SettingsData settingsData) {
        if ((settingsData != null)) {
            if (Boolean.TRUE.equals(settingsData.getValue())) {
                settingsData.getName();
                InteractionType type = InteractionType.kInteractionTypeVoice;
                AriaPresenter presenter = host.presenter;
                // The interactor is read on each callback, so a result arriving while it is null
                // is dropped and not replayed later.
                if (presenter.viewHostInteractor != null) {
                    Objects.toString(type);
                    presenter.viewHostInteractor.reportInteraction(type);
                } else {
                    Log.w(
                            "AriaPresenter",
                            "mViewHostInteractor is null, " + "cannot report interaction");
                }
            }
        }
    }
}
