// Stand-in for the usage-metrics SDK's client: keeps the events it may upload in a list.
package client;

import config.MetricEvent;
import config.MinervaClient;
import flags.FlagProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MinervaClientImpl implements MinervaClient {
    /** The events recorded for upload, in order, from every client (the device's upload queue). */
    public static final List<MetricEvent> uploaded = Collections.synchronizedList(new ArrayList<>());

    public final EventDispatcher eventDispatcher = new EventDispatcher();

    private final FlagProvider mCollectionDisabled;
    private final FlagProvider mCollectionEnabled;

    public MinervaClientImpl(FlagProvider collectionDisabled, FlagProvider collectionEnabled) {
        mCollectionDisabled = collectionDisabled;
        mCollectionEnabled = collectionEnabled;
    }

    public final class EventDispatcher {
        /** Queues the event unless collection is disabled or the user does not allow it. */
        public void publish(MetricEvent event) {
            if ((mCollectionDisabled == null || !mCollectionDisabled.isEnabled())
                    && (mCollectionEnabled == null || mCollectionEnabled.isEnabled())) {
                uploaded.add(event);
            }
        }
    }
}
