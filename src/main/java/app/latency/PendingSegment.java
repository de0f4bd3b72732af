/*
 * One recorded segment, held until finishSegment forwards it. Duration starts at zero and is set
 * when the next segment arrives.
 */
package app.latency;

import identifier.Identifier;

public final class PendingSegment {
    public long duration;
    public final Identifier segment;
    public final String name;
    public final long timestamp;

    public PendingSegment(Identifier segment, String name, long timestamp) {
        this.segment = segment;
        this.name = name;
        this.timestamp = timestamp;
        this.duration = 0L;
    }
}
