package com.amazon.timesequencebuilder.api;

import java.util.HashSet;
import java.util.Set;

/**
 * Correlator values utilized for correlating server-side logs to the client events that occurred
 * during a {@link TimeSequence}
 */
public enum UPLCorrelator {
    /**
     * Identifies a directive.
     */
    DIRECTIVE_ID("directiveId"),

    /**
     * Identifies an event.
     */
    EVENT_ID("eventId"),

    /**
     * Identifies an interaction.
     */
    INTERACTION_ID("interactionId"),

    /**
     * Identifies a dialog request.
     */
    DIALOG_REQUEST_ID("dialogRequestId"),

    /**
     * Identifies locally produced content on the device.
     */
    DEVICE_LOCAL_ID("deviceLocalId");

    private final String key;
    /**
     * Holds the string keys, not the enum constant names. This enables lookups by metadata key.
     */
    private static final Set<String> ALL_KEYS = new HashSet<String>();

    static {
        // Enum static blocks run after all constants are constructed, so values() is complete
        // here.
        for (final UPLCorrelator type : values()) {
            ALL_KEYS.add(type.key);
        }
    }

    UPLCorrelator(final String key) {
        this.key = key;
    }

    /**
     * Matches on the key string, e.g. "interactionId" is true but "INTERACTION_ID" is false. A
     * null key returns false.
     */
    public static boolean isUplCorrelator(final String key) {
        return ALL_KEYS.contains(key);
    }

    public String getKey() {
        return this.key;
    }
}
