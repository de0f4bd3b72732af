// Stand-in for the vendor's device-metrics SDK: the setup of the app-level client: its service is the device's metrics service.
package legacyclient;

import android.content.Context;

import device.MetricsUploadServiceStandIn;

import metricsclient.MetricsConfiguration;

public final class LegacyClientFactory {
    private LegacyClientFactory() {
    }

    public static MetricsConfiguration createSetup(Context context, Object value, Object settings, Object options, Object policy) {
        MetricsConfiguration setup = MetricsConfiguration.fromContext(context);
        setup.value = MetricsUploadServiceStandIn.get();
        setup.settings = settings;
        setup.options = options;
        setup.policy = policy;
        return setup;
    }
}
