// Stand-in for the vendor's device-metrics SDK: the uploader bound to a system or legacy client.
package upload;

import metricspublish.BoundedMetricsClient;

public class MinervaUploader extends BoundedMetricsClient {
    public MinervaClientBase client;
}
