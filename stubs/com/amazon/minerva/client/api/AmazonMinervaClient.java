// Stand-in for the vendor's device-metrics SDK: the system metrics service client; here it hands events to the device's
// metrics service stand-in.
package com.amazon.minerva.client.api;

import device.MetricsUploadServiceStandIn;

import metricsclient.MetricEvent;

public final class AmazonMinervaClient {
    public final String region;

    AmazonMinervaClient(String region) {
        this.region = region;
    }

    public void record(MetricEvent event) {
        MetricsUploadServiceStandIn.get().upload(event);
    }
}
