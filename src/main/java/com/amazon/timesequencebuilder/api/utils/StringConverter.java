package com.amazon.timesequencebuilder.api.utils;

import com.amazon.timesequencebuilder.api.TimeSequenceEntry;

/**
 * Names of entry types and of the service's response codes, for logs.
 */
public final class StringConverter {
    /** The service stored the entry. */
    public static final int RESPONSE_ACCEPTED = 0;
    /** The service refused the entry. */
    public static final int RESPONSE_REJECTED = 1;

    private StringConverter() {
    }

    public static String typeToString(int type) {
        switch (type) {
            case TimeSequenceEntry.TYPE_INSTANCE:
                return "INSTANCE";
            case TimeSequenceEntry.TYPE_ERROR:
                return "ERROR";
            case TimeSequenceEntry.TYPE_SESSION_META:
                return "SESSION_META";
            default:
                return "UNKNOWN(" + type + ")";
        }
    }

    public static String responseCodeToString(int responseCode) {
        switch (responseCode) {
            case RESPONSE_ACCEPTED:
                return "ACCEPTED";
            case RESPONSE_REJECTED:
                return "REJECTED";
            default:
                return "UNKNOWN(" + responseCode + ")";
        }
    }
}
