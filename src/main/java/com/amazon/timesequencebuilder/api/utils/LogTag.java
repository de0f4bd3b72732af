package com.amazon.timesequencebuilder.api.utils;

import androidx.annotation.NonNull;

/**
 * Utility class for constructing log tags, to standardize.
 */
public final class LogTag {

    private LogTag() { }

    /**
     * The prefix separates API log tags from client ones; for example, class Foo gives
     * "TSB_AIDL_1_Foo".
     */
    public static String forClass(@NonNull Class clazz) {
        return "TSB_AIDL_1_" + clazz.getSimpleName();
    }
}
