package com.amazon.timesequencebuilder.client.utils;

import androidx.annotation.NonNull;

/**
 * Utility class for constructing log tags, to standardize.
 */
public final class LogTag {

    private LogTag() { }

    public static String forClass(@NonNull Class clazz) {
        // The prefix separates client log tags from API ones; for example, InternalServiceClient
        // gives "TSB_CLIENT_InternalServiceClient".
        return "TSB_CLIENT_" + clazz.getSimpleName();
    }
}
