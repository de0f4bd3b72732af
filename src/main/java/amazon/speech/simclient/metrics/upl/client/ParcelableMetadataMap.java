package amazon.speech.simclient.metrics.upl.client;

import amazon.speech.util.Preconditions;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

import lombok.Getter;

/**
 * Parcelable wrapper around a metadata map, so that it can be sent
 * across process boundaries.
 */
public class ParcelableMetadataMap implements Parcelable {

    private static final int PARCEL_VERSION = 1;

    /**
     * Rebuilds the map from a parcel written by writeToParcel.
     */
    public static final Creator<ParcelableMetadataMap> CREATOR =
            new Creator<ParcelableMetadataMap>() {
                /**
                 * Constructs a new ParcelableMetadataMap from Parcel
                 *
                 * @param parcel Parcel
                 * @return newly built ParcelableMetadataMap parcelable.
                 */
                // Required for Parcelable implementation
                @SuppressWarnings("RedundantMethodOverride")
                @Override
                public ParcelableMetadataMap createFromParcel(final Parcel parcel) {
                    return new ParcelableMetadataMap(parcel);
                }

                /**
                 * Creates an array of ParcelableMetadataMap
                 *
                 * @param size Size of the array
                 * @return Created ParcelableMetadataMap array
                 */
                @Override
                public ParcelableMetadataMap[] newArray(final int size) {
                    return new ParcelableMetadataMap[size];
                }
            };

    @Getter
    private final Map<String, String> mMetadata;

    /**
     * The given map is kept as-is, not copied, so it stays shared with the caller.
     */
    public ParcelableMetadataMap(final Map<String, String> metadata) {
        Preconditions.checkNotNull(metadata, "metadata");
        mMetadata = metadata;
    }

    public ParcelableMetadataMap(final Parcel parcel) {
        // The map must exist before readFromParcel fills it.
        mMetadata = new HashMap<>();
        readFromParcel(parcel);
    }

    /* Required to implement Parcelable */
    @SuppressWarnings("RedundantMethodOverride")
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Method for identifying if two maps are the same
     */
    @Override
    public boolean equals(final Object other) {
        if (!(other instanceof ParcelableMetadataMap)) {
            return false;
        }
        final ParcelableMetadataMap castCheck = (ParcelableMetadataMap) other;
        // Equality is map equality, so entry order from parceling does not matter.
        return mMetadata.equals(castCheck.mMetadata);
    }

    @Override
    public int hashCode() {
        return mMetadata.hashCode();
    }

    @Override
    public void writeToParcel(final Parcel parcel, int flags) {
        // The layout is version, then entry count, then alternating key and value. For {a=1, b=2}
        // it is 1, 2, "a", "1", "b", "2" in iteration order.
        parcel.writeInt(PARCEL_VERSION);

        int metadataSize = mMetadata.size();
        parcel.writeInt(metadataSize);
        for (final Map.Entry<String, String> entry : mMetadata.entrySet()) {
            parcel.writeString(entry.getKey());
            parcel.writeString(entry.getValue());
        }
    }

    /**
     * Reads the metadata from parcel
     */
    private void readFromParcel(final Parcel parcel) {
        // The version is always read to keep the following reads aligned with what writeToParcel
        // produced.
        int parcelVersion = parcel.readInt();

        int metadataSize = parcel.readInt();
        // With a count of zero the loop does not run and the map stays empty.
        for (int i = 0; i < metadataSize; ++i) {
            final String key = parcel.readString();
            final String value = parcel.readString();
            mMetadata.put(key, value);
        }
    }
}
