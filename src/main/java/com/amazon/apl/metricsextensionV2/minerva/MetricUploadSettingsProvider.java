/*
 * Reads a secure system setting to decide whether usage metrics may be uploaded.
 */
package com.amazon.apl.metricsextensionV2.minerva;

import android.content.Context;
import android.provider.Settings;

import androidx.annotation.VisibleForTesting;

public class MetricUploadSettingsProvider {
    private static final String USAGE_METRICS_UPLOAD_ENABLED = "USAGE_METRICS_UPLOAD_ENABLED";
    private static final int SETTING_METRICS_UPLOAD_USER_ENABLED_TRUE = 1;

    @VisibleForTesting
    public int getMetricsUsageField(Context context) {
        // If the setting is absent, the default 1 is returned and collection counts as enabled;
        // any other stored value, such as 0, disables it.
        return Settings.Secure.getInt(context.getContentResolver(), USAGE_METRICS_UPLOAD_ENABLED,
                SETTING_METRICS_UPLOAD_USER_ENABLED_TRUE);
    }

    public boolean isMetricsCollectionEnabled(Context context) {
        return getMetricsUsageField(context) == SETTING_METRICS_UPLOAD_USER_ENABLED_TRUE;
    }

}
