package com.amazon.aria.interaction;

import com.amazon.aria.conversationalstate.SettingsClientWrapper;

/** Holds the settings client wrapper and the voice interaction listener. */
public final class InteractionHolder {

    public final SettingsClientWrapper source;

    /**
     * The constructor does not set this field, so it stays null until assigned.
     */
    public VoiceInteractionListener listener;

    /** Set once a document of this screen has asked for an embedded document. */
    public boolean hasUserInitiatedEmbedRequest;

    public InteractionHolder(SettingsClientWrapper clientWrapper) {
        source = clientWrapper;
    }
}
