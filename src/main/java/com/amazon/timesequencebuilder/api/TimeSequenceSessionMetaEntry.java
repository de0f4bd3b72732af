/*
 * Models an entry that carries session-wide metadata and no type-specific payload of its own. Its
 * builder adds only a rule on the metadata keys; everything else, including the bundle copies and
 * the type written to the parcel, comes from the base class.
 */
package com.amazon.timesequencebuilder.api;

import android.os.Bundle;
import android.os.Parcel;

import androidx.annotation.NonNull;

/**
 * Metadata that correlates to an entire a {@link TimeSequence}, as opposed to
 * any particular entry.
 *
 * See {@link TimeSequence} for more explanation and usage.
 */
public class TimeSequenceSessionMetaEntry extends TimeSequenceEntry {

    /**
     * Adds no payload setters, so entries built here carry an empty payload bundle.
     */
    public static class Builder extends TimeSequenceEntry.BaseBuilder<TimeSequenceSessionMetaEntry,
            Builder> {

        @Override
        public Builder getThis() {
            return this;
        }

        @Override
        public boolean validateFinalTypeFields() {
            // Accepts as soon as one metadata key is not a UPLCorrelator key, whatever its value
            // type. For example, keys {eventId, screen} pass on screen, while {eventId} alone or
            // an empty bundle falls through to false, and build() throws.
            for (String metadataEntry : mMetadata.keySet()) {
                if (!UPLCorrelator.isUplCorrelator(metadataEntry)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public TimeSequenceSessionMetaEntry buildFinalType(@NonNull final String segmentId,
                                                           @NonNull final String actor,
                                                           final long timestamp,
                                                           @NonNull final Bundle metadata,
                                                           @NonNull final Bundle payloadExtras) {
            return new TimeSequenceSessionMetaEntry(segmentId,
                    actor,
                    timestamp,
                    metadata,
                    payloadExtras);
        }
    }

    /**
     * Used by the base Creator after it has read the TYPE_SESSION_META int from the parcel.
     */
    public TimeSequenceSessionMetaEntry(@NonNull final Parcel parcel) {
        super(TYPE_SESSION_META, parcel);
    }

    /**
     * Public, so an entry can also be made directly, skipping the builder's metadata key check.
     */
    public TimeSequenceSessionMetaEntry(@NonNull final String segmentId,
                                        @NonNull final String actor,
                                        final long timestamp,
                                        @NonNull final Bundle metadataMap,
                                        @NonNull final Bundle payloadExtras) {
        super(TYPE_SESSION_META, segmentId, actor, timestamp, metadataMap, payloadExtras);
    }

}
