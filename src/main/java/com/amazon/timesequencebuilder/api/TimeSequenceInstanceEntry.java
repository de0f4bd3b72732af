/*
 * Models a single instantaneous entry whose only type-specific payload is a name. The builder adds
 * name() to the shared setters, requires a non-empty name before build() goes on, and creates the
 * entry through the private constructor. Outside code therefore gets one either from the builder
 * or from a Parcel.
 */
package com.amazon.timesequencebuilder.api;

import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.amazon.timesequencebuilder.api.utils.LogTag;

/**
 * A single, instantaneous piece of activity emitted during a {@link TimeSequence}.
 *
 * See {@link TimeSequence} for more explanation and usage.
 *
 */
public class TimeSequenceInstanceEntry extends TimeSequenceEntry {
    /**
     * Key shared by the builder's setter, its validation and getName().
     */
    private static final String PAYLOAD_NAME = "name";

    public String getName() {
        return this.mPayloadExtras.getString(PAYLOAD_NAME);
    }

    /**
     * Used by the base Creator after it has read the TYPE_INSTANCE int from the parcel.
     */
    public TimeSequenceInstanceEntry(@NonNull final Parcel parcel) {
        super(TYPE_INSTANCE, parcel);
    }

    /**
     * Private, so build(), with its validation and bundle copies, or unparcelling are the only
     * ways to create one.
     */
    private TimeSequenceInstanceEntry(@NonNull final String segmentId,
                                      @NonNull final String actor,
                                      final long timestamp,
                                      @NonNull final Bundle metadataMap,
                                      @NonNull final Bundle payloadExtras) {
        super(TYPE_INSTANCE, segmentId, actor, timestamp, metadataMap, payloadExtras);
    }

    public static class  Builder extends TimeSequenceEntry.BaseBuilder<TimeSequenceInstanceEntry, Builder> {
        private static final String TAG = LogTag.forClass(Builder.class);

        @Override
        public Builder getThis() {
            return this;
        }


        /**
         * Calling it again replaces the earlier name in the payload bundle.
         */
        public Builder name(@NonNull final String name) {
            mPayloadExtras.putString(PAYLOAD_NAME, name);
            return getThis();
        }

        @Override
        public boolean validateFinalTypeFields() {
            // Rejects a missing or empty name, which makes build() throw.
            if (TextUtils.isEmpty(mPayloadExtras.getString(PAYLOAD_NAME))) {
                Log.e(TAG, "Actor cannot be empty");
                return false;
            }
            return true;
        }

        @Override
        public TimeSequenceInstanceEntry buildFinalType(@NonNull final String segmentId,
                                                        @NonNull final String actor,
                                                        final long timestamp,
                                                        @NonNull final Bundle metadata,
                                                        @NonNull final Bundle payloadExtras) {
            return new TimeSequenceInstanceEntry(segmentId,
                    actor,
                    timestamp,
                    metadata,
                    payloadExtras);
        }

    }
}
