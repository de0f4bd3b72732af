// Stand-in for the vendor's device-metrics SDK: the uploader that publishes events through its client.
package upload;

import metricsclient.MetricEvent;

import platform.PlatformInfo;

public class MetricsUploader {
    public final class Publisher {
        public void publish(MetricEvent event) {
            if (executor != null && !executor.shutDown) {
                executor.record(event);
            }
        }
    }

    public MinervaClientBase executor;
    public final Publisher publisher = new Publisher();
    public final PlatformInfo platform = PlatformInfo.get();
}
