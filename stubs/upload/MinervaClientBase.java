// Stand-in for the vendor's device-metrics SDK: a client that uploads events to the device's metrics service.
package upload;

import metricsclient.MetricEvent;

public abstract class MinervaClientBase {
    public boolean shutDown;

    public abstract void record(MetricEvent event);

    public void shutdown() {
        shutDown = true;
    }
}
