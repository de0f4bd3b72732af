// Stand-in for the usage-metrics SDK's client builder.
package config;

import android.content.Context;

import auth.AccessTokenProvider;
import flags.FlagProvider;
import policy.UsageMetricsPolicy;
import recording.MetricsClient;

import java.util.Objects;

/** The region, device name and token provider are taken but not used: nothing is sent anywhere. */
public final class ConfigBuilder {
    public String region;
    public String deviceName;
    public AccessTokenProvider accessTokenProvider;
    /** Whether collection is disabled. */
    public FlagProvider flagProvider;
    public UsageMetricsPolicy usagePolicy;

    private ConfigBuilder() {
    }

    public static ConfigBuilder forContext(Context context) {
        Objects.requireNonNull(context, "context");
        return new ConfigBuilder();
    }

    public MetricsClient build() {
        return new MetricsClient(Objects.requireNonNull(flagProvider, "flagProvider"),
                Objects.requireNonNull(usagePolicy, "usagePolicy"));
    }
}
