// Stand-in for the vendor's device-metrics SDK: whether usage metrics may be uploaded.
package metricsconfig;

public interface UploadConsent {
    boolean isUsageMetricsUploadEnabled();
}
