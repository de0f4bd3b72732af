// Stand-in for the usage-metrics SDK's upload policy: whether the device allows usage metrics upload.
package policy;

public final class UsageMetricsPolicy {
    public final boolean uploadEnabled;

    public UsageMetricsPolicy(boolean uploadEnabled) {
        this.uploadEnabled = uploadEnabled;
    }
}
