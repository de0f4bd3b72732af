// Stand-in for the vendor's device-metrics SDK: the client for the app-level metrics service.
package legacyclient;

import device.MetricsUploadServiceStandIn;

import legacyadapter.LegacyServiceAdapter;

import metricsclient.MetricEvent;

import upload.MinervaClientBase;

public final class LegacyMinervaClient extends MinervaClientBase {
    public LegacyServiceAdapter client;
    public LegacyServiceAdapter target;

    @Override
    public void record(MetricEvent event) {
        if (target == null) {
            client = target = new LegacyServiceAdapter(MetricsUploadServiceStandIn.get());
        }
        target.record(event);
    }
}
