// Stand-in for the vendor's device-metrics SDK: an uploader that reports each event's outcome to a recorder.
package metricspublish;

import metricsclient.MetricEvent;

import upload.MetricsUploader;

public class BoundedMetricsClient extends MetricsUploader {
    public final class BoundedPublisher {
        public void record(MetricEvent event, Object recorder) {
            publisher.publish(event);
        }
    }

    public final BoundedPublisher boundedPublisher = new BoundedPublisher();
}
