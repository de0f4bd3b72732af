// Stand-in for the usage-metrics SDK's client: keeps the events it may upload in a list.
package recording;

import flags.FlagProvider;
import minerva.MetricEvent;
import policy.UsageMetricsPolicy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MetricsClient {
    /** The events recorded for upload, in order, from every client (the device's upload queue). */
    public static final List<MetricEvent> uploaded = Collections.synchronizedList(new ArrayList<>());

    public final Reporter reporter = new Reporter();

    private final FlagProvider mCollectionDisabled;
    private final UsageMetricsPolicy mPolicy;

    public MetricsClient(FlagProvider collectionDisabled, UsageMetricsPolicy policy) {
        mCollectionDisabled = collectionDisabled;
        mPolicy = policy;
    }

    public final class Reporter {
        /** Queues the event unless collection is disabled or the device allows no upload. */
        public void record(MetricEvent event) {
            if (!mCollectionDisabled.isEnabled() && mPolicy.uploadEnabled) {
                uploaded.add(event);
            }
        }
    }
}
