package amazon.speech.simclient.metrics.upl.client.utils;

import android.os.Bundle;

/**
 * Reads the values that a UPL bundle must hold.
 */
public final class BundleHelper {
    private BundleHelper() {
    }

    /**
     * @throws IllegalArgumentException when the bundle has no string under {@code key}
     */
    public static String getRequiredString(Bundle bundle, String key) {
        final String value = bundle.getString(key);
        if (value == null) {
            throw new IllegalArgumentException("Bundle has no " + key);
        }
        return value;
    }

    /**
     * @throws IllegalArgumentException when the bundle has no value under {@code key}
     */
    public static long getRequiredLong(Bundle bundle, String key) {
        if (!bundle.containsKey(key)) {
            throw new IllegalArgumentException("Bundle has no " + key);
        }
        return bundle.getLong(key);
    }
}
