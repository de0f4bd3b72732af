// Stand-in for the vendor's device-metrics SDK: the metrics service the app-level client uploads to.
package legacyservice;

import metricsclient.MetricEvent;

public interface LegacyService {
    void upload(MetricEvent event);
}
