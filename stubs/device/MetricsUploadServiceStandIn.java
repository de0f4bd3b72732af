// Stand-in for the vendor's device metrics upload service.
package device;

import java.util.ArrayList;
import java.util.List;

import legacyservice.LegacyService;

import metricsclient.MetricEvent;

/**
 * In-process service that records every metric event the app's metrics clients upload.
 */
public final class MetricsUploadServiceStandIn implements LegacyService {
    private static final MetricsUploadServiceStandIn INSTANCE = new MetricsUploadServiceStandIn();

    public final List<MetricEvent> events = new ArrayList<>();

    public static MetricsUploadServiceStandIn get() {
        return INSTANCE;
    }

    @Override
    public void upload(MetricEvent event) {
        synchronized (events) {
            events.add(event);
        }
    }
}
