/*
 * Builds API-side log tags by prefixing a fixed string to a class's simple name.
 */
package com.amazon.userperceivedfatals.api.utils;

import androidx.annotation.NonNull;

public final class LogTag {
    private LogTag() {}

    @NonNull
    public static String forClass(@NonNull Class c) {
        return "UPF_AIDL_1_" + c.getSimpleName();
    }
}
