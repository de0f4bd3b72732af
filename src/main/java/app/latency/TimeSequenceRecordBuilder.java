/*
 * Mutable builder that collects the fields of a TimeSequenceRecord and checks the required ones
 * before creating it.
 */
package app.latency;

import com.amazon.timesequencebuilder.api.UPLCorrelator;

import java.util.HashMap;

public class TimeSequenceRecordBuilder {
	public String segmentId;
	public String actor;
	public long timestamp;
	public String name;
	public final HashMap<String, String> metadata;
	public int flags;
	public UPLCorrelator correlator;
	public String tag;

	public TimeSequenceRecordBuilder() {
		this.metadata = new HashMap<>();
	}

	/**
	 * segmentId, actor and name must be set, in that order of checking. timestamp, flags,
	 * correlator and tag may keep their defaults.
	 */
	public final TimeSequenceRecord build() {
		if (this.segmentId == null) {
			throw new IllegalStateException("segmentId is required");
		}
		if (this.actor == null) {
			throw new IllegalStateException("actor is required");
		}
		if (this.name == null) {
			throw new IllegalStateException("name is required");
		}
		// The metadata map is copied, so adding to the builder after build() does not change
		// records already built.
		return new TimeSequenceRecord(this.segmentId, this.actor, this.timestamp, this.name,
				new HashMap<>(this.metadata), this.flags, this.correlator, this.tag);
	}
}
