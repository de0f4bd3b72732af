// Stand-in for the vendor's device-metrics SDK: whether uploads are limited.
package metricsconfig;

public interface UploadLimit {
    boolean isLimited();
}
