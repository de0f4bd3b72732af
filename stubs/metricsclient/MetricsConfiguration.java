// Stand-in for the vendor's device-metrics SDK: the client configuration and its setup (region, credentials, upload consent
// and limit, the service, settings, options and policy), which builds an uploader.
package metricsclient;

import android.content.Context;

import upload.MetricsUploader;

public final class MetricsConfiguration {
    public Object context;
    public Object region;
    public String deviceType;
    public Object credentials;
    public Object uploadConsent;
    public Object uploadLimit;
    public Object value;
    public Object settings;
    public Object options;
    public Object policy;

    public static MetricsConfiguration fromContext(Context context) {
        MetricsConfiguration configuration = new MetricsConfiguration();
        configuration.context = context;
        return configuration;
    }

    public void validate() {
        if (context == null) {
            throw new IllegalStateException("context is required");
        }
    }

    public void applyContext(Context context) {
        this.context = context;
    }

    public MetricsUploader build() {
        MetricsUploader uploader = new MetricsUploader();
        uploader.executor = new legacyclient.LegacyMinervaClient();
        return uploader;
    }
}
