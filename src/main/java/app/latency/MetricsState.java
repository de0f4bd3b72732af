/*
 * Per-session state that UplLatencyRecorder replaces whole on reset. It holds the last segment,
 * the accumulated offsets, and the segments waiting for finishSegment.
 */
package app.latency;

import amazon.speech.simclient.metrics.upl.client.CommonLatencyMetricsRecorder;

import java.util.ArrayList;

import identifier.BaseIdentifier;
import identifier.Identifier;
import identifier.PrimaryIdentifierType;

public class MetricsState {
    public boolean finished;
    public Identifier lastSegment;
    public PendingSegment lastPending;
    public CommonLatencyMetricsRecorder recorder;
    public String name;
    public String prefix;
    public long startUpTime;
    public long elapsedOffset;
    public long totalLatency;
    public final ArrayList pendingSegments;
    public BaseIdentifier pendingFinish;
    public PrimaryIdentifierType rootSegment;

    /**
     * The int argument is ignored. Every instance starts with finished false, no last segment and
     * an empty pending list.
     */
    public MetricsState(int i) {
        this();
    }

    private MetricsState() {
        this.finished = false;
        this.lastSegment = null;
        this.pendingSegments = new ArrayList();
    }
}
