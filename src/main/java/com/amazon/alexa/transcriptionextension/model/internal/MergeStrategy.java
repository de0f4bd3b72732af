package com.amazon.alexa.transcriptionextension.model.internal;

import java.util.Locale;

/**
 * How a new transcription joins the text already shown: appended to it, or replacing it.
 */
public enum MergeStrategy {
    APPEND,
    NONE;

    /**
     * The strategy named by a document's "mergeStrategy" setting, in any case.
     *
     * @throws IllegalArgumentException when it names no strategy
     */
    public static MergeStrategy fromString(String value) {
        return valueOf(value.toUpperCase(Locale.ROOT));
    }
}
