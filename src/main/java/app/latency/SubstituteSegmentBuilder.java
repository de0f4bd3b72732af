package app.latency;

import identifier.BaseIdentifier;

import lombok.Generated;

public final class SubstituteSegmentBuilder {
	public BaseIdentifier original;
	public Long timestamp;

	@Generated
	public SubstituteSegmentBuilder() {
	}

	@Override
	public final String toString() {
		return "SubstituteSegment.SubstituteSegmentBuilder(original=" + original + ", timestamp=" + timestamp + ")";
	}
}
