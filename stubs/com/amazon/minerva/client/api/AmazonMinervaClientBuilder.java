// Stand-in for the vendor's device-metrics SDK: the builder of the system metrics service client.
package com.amazon.minerva.client.api;

import android.content.Context;

public final class AmazonMinervaClientBuilder {
    private String region;

    private AmazonMinervaClientBuilder() {
    }

    public static AmazonMinervaClientBuilder standard(Context context) {
        return new AmazonMinervaClientBuilder();
    }

    public AmazonMinervaClientBuilder withRegion(String region) {
        this.region = region;
        return this;
    }

    public AmazonMinervaClient buildV2() {
        return new AmazonMinervaClient(region);
    }
}
