package app.latency;

import com.amazon.timesequencebuilder.api.UPLCorrelator;

import java.util.Map;

/**
 * One time-sequence entry as TsbLatencyMetrics builds it and TsbClient submits it: the segment
 * (interaction) id, actor, wall-clock timestamp, entry name, metadata, launch source, and the
 * correlator with its correlation id (tag).
 */
public final class TimeSequenceRecord {
    public final String segmentId;
    public final String actor;
    public final long timestamp;
    public final String name;
    public final Map<String, String> metadata;
    public final int flags;
    public final UPLCorrelator correlator;
    public final String tag;

    public TimeSequenceRecord(String segmentId, String actor, long timestamp, String name, Map<String, String> metadata,
            int flags, UPLCorrelator correlator, String tag) {
        this.segmentId = segmentId;
        this.actor = actor;
        this.timestamp = timestamp;
        this.name = name;
        this.metadata = metadata;
        this.flags = flags;
        this.correlator = correlator;
        this.tag = tag;
    }

    public String getSegmentId() {
        return segmentId;
    }

    public String getActor() {
        return actor;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getName() {
        return name;
    }

    public Map<String, String> getMetadata() {
        return metadata;
    }

    public UPLCorrelator getCorrelator() {
        return correlator;
    }

    public String getTag() {
        return tag;
    }
}
