/*
 * Supplies the upload consent and limit checks for one reporter: uploads are never limited, and
 * consent follows a secure system setting.
 */
package metrics2;

import android.provider.Settings;

import metricsconfig.UploadConsent;
import metricsconfig.UploadLimit;

public final class MetricsUploadSetting implements UploadConsent, UploadLimit {
    public final MetricsReporter reporter;

    public MetricsUploadSetting(MetricsReporter reporter) {
        this.reporter = reporter;
    }

    @Override // UploadLimit
    public final boolean isLimited() {
        this.reporter.getClass();
        return false;
    }

    @Override // UploadConsent
    public final boolean isUsageMetricsUploadEnabled() {
        MetricsReporter reporter = this.reporter;
        reporter.getClass();
        MetricsReporter.defaultSink.getClass();
        // A missing setting defaults to 1, so uploads stay enabled unless the setting holds
        // another value.
        return Settings.Secure.getInt(reporter.context.getContentResolver(), "USAGE_METRICS_UPLOAD_ENABLED", 1) == 1;
    }
}
