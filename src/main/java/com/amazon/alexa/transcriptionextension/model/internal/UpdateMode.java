package com.amazon.alexa.transcriptionextension.model.internal;

import java.util.Locale;

/**
 * When live data is updated: on every segment of an utterance, or only when it completes.
 */
public enum UpdateMode {
    UTTERANCE_SEGMENTS,
    UTTERANCE_COMPLETION;

    /**
     * The mode named by a document's "updateMode" setting, in any case.
     *
     * @throws IllegalArgumentException when it names no mode
     */
    public static UpdateMode fromString(String value) {
        return valueOf(value.toUpperCase(Locale.ROOT));
    }
}
