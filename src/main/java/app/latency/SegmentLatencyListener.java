/*
 * Receives one segment's name, timestamp and duration when latency is forwarded.
 */
package app.latency;

import identifier.Identifier;

public interface SegmentLatencyListener {
    void recordLatency(Identifier segment, String name, long timestamp, long duration);
}
