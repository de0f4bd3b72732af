// Stand-in for the vendor's device-metrics SDK: the client for the system metrics service.
package systemclient;

import com.amazon.minerva.client.api.AmazonMinervaClient;

import metricsclient.MetricEvent;

import upload.MinervaClientBase;

public final class SystemMinervaClient extends MinervaClientBase {
    public AmazonMinervaClient client;
    public AmazonMinervaClient target;

    @Override
    public void record(MetricEvent event) {
        target.record(event);
    }
}
