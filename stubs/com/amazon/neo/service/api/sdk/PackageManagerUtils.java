// Stand-in for the vendor's device-only service SDK: tells whether a package runs as a privileged service.
package com.amazon.neo.service.api.sdk;

import android.content.Context;

public final class PackageManagerUtils {
    private PackageManagerUtils() {
    }

    /** A package runs as a privileged service when the device publishes one under its name. */
    public static boolean isNeoEnabled(Context context, String packageName) {
        return BinderUtils.PUBLISHED.containsKey(packageName);
    }
}
