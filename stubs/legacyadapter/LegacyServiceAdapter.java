// Stand-in for the vendor's device-metrics SDK: adapts the app-level service to the client.
package legacyadapter;

import legacyservice.LegacyService;

import metricsclient.MetricEvent;

public final class LegacyServiceAdapter {
    public final LegacyService service;

    public LegacyServiceAdapter(LegacyService service) {
        this.service = service;
    }

    public void record(MetricEvent event) {
        service.upload(event);
    }
}
