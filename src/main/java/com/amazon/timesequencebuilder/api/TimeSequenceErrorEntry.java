/*
 * Describes an error entry whose payload bundle carries a name, a description and a recoverable
 * flag, each under a fixed key. The builder's setters write those keys into the payload bundle,
 * and validateFinalTypeFields requires all three before build() goes on. The getters read the same
 * keys back from a built or unparcelled entry.
 */
package com.amazon.timesequencebuilder.api;

import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.amazon.timesequencebuilder.api.utils.LogTag;

/**
 * Represents an Error that occurred during a {@link TimeSequence}.
 * <p>
 * See {@link TimeSequence} for more explanation and usage.
 */
public class TimeSequenceErrorEntry extends TimeSequenceEntry {
    /**
     * Payload keys shared by the builder setters, its validation and the getters; renaming one
     * changes the key stored in built and parcelled bundles.
     */
    private static final String PAYLOAD_NAME = "name";
    private static final String PAYLOAD_RECOVERABLE = "recoverable";
    private static final String PAYLOAD_DESCRIPTION = "description";

    public String getDescription() {
        return this.mPayloadExtras.getString(PAYLOAD_DESCRIPTION);
    }

    public String getName() {
        return this.mPayloadExtras.getString(PAYLOAD_NAME);
    }

    /**
     * Bundle.getBoolean returns false when the key is absent, so an entry without the flag reads
     * as not recoverable; entries from the builder always carry it.
     */
    public boolean isRecoverable() {
        return this.mPayloadExtras.getBoolean(PAYLOAD_RECOVERABLE);
    }

    public static class Builder extends TimeSequenceEntry.BaseBuilder<TimeSequenceErrorEntry, Builder> {
        private static final String TAG = LogTag.forClass(Builder.class);

        public Builder description(@NonNull final String description) {
            mPayloadExtras.putString(PAYLOAD_DESCRIPTION, description);
            return getThis();
        }

        @Override
        public Builder getThis() {
            return this;
        }

        public Builder name(@NonNull final String name) {
            mPayloadExtras.putString(PAYLOAD_NAME, name);
            return getThis();
        }

        public Builder recoverable(final boolean recoverable) {
            mPayloadExtras.putBoolean(PAYLOAD_RECOVERABLE, recoverable);
            return getThis();
        }

        @Override
        public boolean validateFinalTypeFields() {
            // Unset and empty strings both fail; the order of these checks decides which single
            // reason gets logged.
            if (TextUtils.isEmpty(mPayloadExtras.getString(PAYLOAD_NAME))) {
                Log.e(TAG, "Name cannot be empty");
                return false;
            }
            if (TextUtils.isEmpty(mPayloadExtras.getString(PAYLOAD_DESCRIPTION))) {
                Log.e(TAG, "Description cannot be empty");
                return false;
            }
            // Checks presence rather than value, because false is a valid setting and getBoolean
            // cannot tell false from missing.
            if (!mPayloadExtras.containsKey(PAYLOAD_RECOVERABLE)) {
                Log.e(TAG, "Recoverability cannot be empty");
                return false;
            }
            return true;
        }

        @Override
        public TimeSequenceErrorEntry buildFinalType(@NonNull final String segmentId,
                                                     @NonNull final String actor,
                                                     final long timestamp,
                                                     @NonNull final Bundle metadata,
                                                     @NonNull final Bundle genericPayload) {
            // genericPayload is the copy of the payload bundle made by build().
            return new TimeSequenceErrorEntry(segmentId,
                    actor,
                    timestamp,
                    metadata,
                    genericPayload);
        }
    }

    /**
     * Used by the base Creator after it has read the TYPE_ERROR int from the parcel.
     */
    public TimeSequenceErrorEntry(@NonNull final Parcel parcel) {
        super(TYPE_ERROR, parcel);
    }

    /**
     * Public, so an entry can also be made directly, without the builder's validation or bundle
     * copies.
     */
    public TimeSequenceErrorEntry(@NonNull final String segmentId,
                                  @NonNull final String actor,
                                  final long timestamp,
                                  @NonNull final Bundle metadataMap,
                                  @NonNull final Bundle genericPayload) {
        super(TYPE_ERROR, segmentId, actor, timestamp, metadataMap, genericPayload);
    }
}
