// Stand-in for the usage-metrics SDK's builder of the client the metrics v2 extension uses.
package config;

import android.content.Context;

import client.MinervaClientImpl;
import flags.FlagProvider;
import oauth.Broadcaster;

/** The region, device name and token provider are taken but not used: nothing is sent anywhere. */
public final class MinervaClientBuilder {
    public String region;
    public String deviceName;
    public Broadcaster oAuthProvider;
    /** Whether collection is disabled. */
    public FlagProvider collectionDisabledProvider;
    /** Whether the user allows collection. */
    public FlagProvider metricsCollectionEnabledProvider;

    private MinervaClientBuilder() {
    }

    public static MinervaClientBuilder create(Context context) {
        return new MinervaClientBuilder();
    }

    public MinervaClient build() {
        return new MinervaClientImpl(collectionDisabledProvider, metricsCollectionEnabledProvider);
    }
}
