/*
 * Defines the shared, immutable shape of a time-sequence entry (type, segment id, actor,
 * timestamp, a metadata bundle and a payload bundle) and how it moves through a Parcel. Entries
 * are made through a self-typed builder: the setters fill the builder's fields and bundles, then
 * build() checks the basic fields and asks the concrete builder to check its own payload. build()
 * then copies both bundles and hands them to the concrete builder's factory method. On the way
 * back, the shared Creator reads the leading type int and sends the parcel to the matching
 * subclass's Parcel constructor, which reads the remaining fields in the order writeToParcel wrote
 * them.
 */
package com.amazon.timesequencebuilder.api;

import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amazon.timesequencebuilder.api.utils.LogTag;
import com.amazon.timesequencebuilder.api.utils.StringConverter;

import java.util.TimeZone;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Represents a single, atomic entry in a TimeSequence. Please see {@link TimeSequence} for more details.
 * Usage of this class is not recommended, but rather the subclasses of this object should be used instead.
 * <p/>
 * <b>Metadata:</b> Metadata items are Strings->Strings, and are meant to represent mostly identifiers.
 * They are useful connecting TimeSequence records to other metrics. For a list of correlating keys,
 * refer to {@link UPLCorrelator}.
 * <p/>
 * <b>Type specific items:</b> Type specific items are Strings->Objects, and by definition differ each @Type.
 * There are subclasses for each type of TimeSequenceEntry, and you are discouraged from using this base class.
 * <p/>
 * Please reference {@link TimeSequence} for more information on usage.
 */
public abstract class TimeSequenceEntry implements Parcelable {
    /**
     * Fixed ISO-8601-style pattern with a literal Z suffix, which is only accurate because the
     * static block below pins the zone to UTC. SimpleDateFormat keeps mutable state and is not
     * thread-safe, so this shared instance is only used under the class lock.
     */
    private static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            Locale.ENGLISH);

    static {
        // Without this the formatter would render the device's default zone while still labelling
        // the result Z.
        DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Source-only annotation that lets lint check that int arguments are one of the three type
     * constants below.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({TYPE_INSTANCE, TYPE_ERROR, TYPE_SESSION_META})
    public @interface Type {
    }

    /**
     * These values are written as the first int of every parcel and drive the Creator's switch, so
     * they must stay distinct and match its cases.
     */
    public static final int TYPE_INSTANCE = 0;
    public static final int TYPE_ERROR = 1;
    public static final int TYPE_SESSION_META = 2;

    /**
     * Declared on the abstract base so any entry can be unparcelled as a TimeSequenceEntry; the
     * concrete subclass is chosen from the type int.
     */
    public static final Parcelable.Creator<TimeSequenceEntry> CREATOR = new Creator();
    private final int mType;

    @NonNull
    private final String mSegmentId;

    @NonNull
    private final String mActor;

    private final long mTimestamp;

    @NonNull
    private final Bundle mMetadata;

    /**
     * Protected so each subclass can store and read its own typed items here under keys it
     * defines.
     */
    @NonNull
    protected final Bundle mPayloadExtras;

    /**
     * Keeps the bundles as given, without copying; BaseBuilder.build() passes fresh copies, so a
     * built entry does not share bundles with its builder.
     */
    public TimeSequenceEntry(@Type final int type, @NonNull final String segmentId,
                             @NonNull final String actor, final long timestamp,
                             @NonNull final Bundle metadataMap,
                             @NonNull final Bundle payloadExtras) {
        this.mType = type;
        this.mSegmentId = segmentId;
        this.mActor = actor;
        this.mTimestamp = timestamp;
        this.mMetadata = metadataMap;
        this.mPayloadExtras = payloadExtras;
    }

    /**
     * Static synchronized, so it takes the same TimeSequenceEntry.class monitor that toString
     * already holds; the lock is reentrant, so the nested call does not deadlock.
     */
    private static synchronized DateFormat getDateFormatter() {
        return DATE_FORMAT;
    }

    public String getActor() {
        return this.mActor;
    }

    /**
     * Returns the stored bundle itself, so changes made through it show up in this entry, in
     * toString and in later parcels.
     */
    public Bundle getMetadata() {
        return this.mMetadata;
    }

    public String getSegmentId() {
        return this.mSegmentId;
    }

    /**
     * Milliseconds since the Unix epoch, as toString converts it through Date.
     */
    public long getTimestamp() {
        return this.mTimestamp;
    }

    public int getType() {
        return this.mType;
    }

    @Override
    @NonNull
    public String toString() {
        // Produces text such as "Entry [Type: ..., Actor: a, Timestamp: 1970-01-01T00:00:01.000Z,
        // ...]" for a timestamp of 1000 ms.
        final String typeStr = StringConverter.typeToString(mType);
        final String timestampStr;
        // Holding the class lock across format() keeps two threads from using the shared
        // SimpleDateFormat at the same time.
        synchronized (TimeSequenceEntry.class) {
            timestampStr = getDateFormatter().format(new Date(getTimestamp()));
        }
        return "Entry [Type: " + typeStr + ", Actor: " + mActor + ", Timestamp: " + timestampStr
                + ", Metadata: " + mMetadata + ", PayloadExtras: " + mPayloadExtras + "]";
    }

    @Override
    public void writeToParcel(@NonNull final Parcel dest, final int flags) {
        // The type goes first because Creator.createFromParcel reads it to pick the subclass
        // before any constructor runs; the order of the remaining writes must match the Parcel
        // constructor exactly.
        dest.writeInt(this.getType());
        dest.writeString(mSegmentId);
        dest.writeString(mActor);
        dest.writeLong(this.getTimestamp());
        dest.writeBundle(this.getMetadata());
        dest.writeBundle(mPayloadExtras);
    }

    /**
     * Expects the parcel positioned just after the type int, which the Creator has already
     * consumed, so the subclass passes the type in instead. Both bundles are read with this
     * class's loader so the values inside them can be unparcelled.
     */
    public TimeSequenceEntry(final int type, @NonNull final Parcel parcel) {
        this.mType = type;
        this.mSegmentId = parcel.readString();
        this.mActor = parcel.readString();
        this.mTimestamp = parcel.readLong();
        this.mMetadata = parcel.readBundle(getClass().getClassLoader());
        this.mPayloadExtras = parcel.readBundle(getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static class Creator implements Parcelable.Creator<TimeSequenceEntry> {

        private static final String TAG = LogTag.forClass(Creator.class);

        /**
         * Private, so the CREATOR field holds the only instance.
         */
        private Creator() {
        }

        @Override
        public TimeSequenceEntry createFromParcel(@NonNull final Parcel parcel) {
            // An unknown type value is logged and yields null instead of an entry, so callers of
            // this creator have to handle null.
            final int type = parcel.readInt();
            switch (type) {
                case TYPE_INSTANCE:
                    return new TimeSequenceInstanceEntry(parcel);
                case TYPE_ERROR:
                    return new TimeSequenceErrorEntry(parcel);
                case TYPE_SESSION_META:
                    return new TimeSequenceSessionMetaEntry(parcel);
                default:
                    Log.wtf(TAG, "Cannot deparcel unknown entry type: " + type);
                    return null;
            }
        }

        @Override
        public TimeSequenceEntry[] newArray(final int size) {
            return new TimeSequenceEntry[size];
        }
    }

    /**
     * See {@link TimeSequence} for details on the convention and functionality of what this builder does.
     */
    public static abstract class BaseBuilder<T extends TimeSequenceEntry, S extends BaseBuilder<T, S>> {

        /**
         * Null until set; validateBasicEntryFields rejects null or empty, and withUplCorrelator
         * fills it only while it is still null.
         */
        @Nullable
        private String mSegmentId = null;

        @Nullable
        private String mActor = null;

        /**
         * Captured when the builder is created, not when build() runs, unless timestamp() replaces
         * it.
         */
        private long mTimestamp = System.currentTimeMillis();

        @NonNull
        protected final Bundle mMetadata = new Bundle();

        @NonNull
        protected final Bundle mPayloadExtras = new Bundle();

        /**
         * getClass() resolves to the concrete builder here, so log lines name the subclass.
         */
        private final String mTag = LogTag.forClass(this.getClass());

        /**
         * Each subclass returns itself so chained setters keep the concrete builder type S and its
         * extra setters stay callable.
         */
        public abstract S getThis();

        /**
         * Called by build() only after segment id and actor pass; returning false makes build()
         * throw.
         */
        public abstract boolean validateFinalTypeFields();

        /**
         * Receives copies of the builder's bundles, so the builder can be changed or reused after
         * build() without affecting the entry.
         */
        public abstract T buildFinalType(@NonNull final String segmentId,
                                         @NonNull final String actor,
                                         final long timestamp,
                                         @NonNull final Bundle metadata,
                                         @NonNull final Bundle payloadExtras);

        // Configure basic fields
        public S actor(@NonNull final String actor) {
            mActor = actor;
            return getThis();
        }

        public S segmentId(@NonNull final String segmentId) {
            mSegmentId = segmentId;
            return getThis();
        }

        public S timestamp(final long timestampMillis) {
            mTimestamp = timestampMillis;
            return getThis();
        }

        // Manage metadata
        public S withAllMetadata(@NonNull final Map<String, String> mappings) {
            // Each key overwrites any value already stored under the same name, including values
            // set before this call.
            for (Map.Entry<String, String> mapping : mappings.entrySet()) {
                mMetadata.putString(mapping.getKey(), mapping.getValue());
            }
            return getThis();
        }

        public S withMetadata(@NonNull final String key,
                              @NonNull final String value) {
            mMetadata.putString(key, value);
            return getThis();
        }

        /**
         * Uses the id both as the correlator's metadata value and, on a builder with no segment id
         * yet, as the segment id: EVENT_ID with "abc" on a fresh builder sets segment id "abc" and
         * metadata eventId=abc. A later segmentId() call still replaces the segment id.
         */
        public S withUplCorrelator(@NonNull final UPLCorrelator uplCorrelator,
                                   @NonNull final String segmentId) {
            if (mSegmentId == null) {
                this.segmentId(segmentId);
            }
            final String key = uplCorrelator.getKey();
            return withMetadata(key, segmentId);
        }

        public S withMetadata(@NonNull final String key,
                              final long value) {
            mMetadata.putLong(key, value);
            return getThis();
        }

        public S withMetadata(@NonNull final String key,
                              final boolean value) {
            mMetadata.putBoolean(key, value);
            return getThis();
        }

        // Build
        private boolean validateBasicEntryFields() {
            // TextUtils.isEmpty treats null and "" alike, so a field that was never set fails
            // here.
            if (TextUtils.isEmpty(mSegmentId)) {
                Log.e(mTag, "SegmentId cannot be empty");
                return false;
            }
            if (TextUtils.isEmpty(mActor)) {
                Log.e(mTag, "Actor cannot be empty");
                return false;
            }
            return true;
        }

        public T build() {
            // Short-circuits, so subclass checks run only when both basic fields pass; any failure
            // has already logged its reason before the exception below.
            if (validateBasicEntryFields() && validateFinalTypeFields()) {

                // The built entry gets its own copies of the builder's bundles
                final Bundle metadata;
                final Bundle payloadExtras;
                // deepCopy (API 26+) also copies nested bundles, lists and primitive arrays; older
                // releases get a shallow copy whose top-level map is separate but whose nested
                // values are shared.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    metadata = mMetadata.deepCopy();
                    payloadExtras = mPayloadExtras.deepCopy();
                } else {
                    metadata = new Bundle(mMetadata);
                    payloadExtras = new Bundle(mPayloadExtras);
                }
                return buildFinalType(
                        mSegmentId,
                        mActor,
                        mTimestamp,
                        metadata,
                        payloadExtras);
            } else {
                throw new IllegalArgumentException(
                        "Invalid configuration, could not instantiate TimeSequenceEntry");
            }
        }
    }

}
