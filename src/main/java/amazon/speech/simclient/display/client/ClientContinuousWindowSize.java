/*
 * Parcelable window size bounded by a minimum and a maximum ClientDimension2D, tagged with the
 * continuous type. Writing puts the base header (version, type, id) first, then this class's own
 * version and the two dimensions. Reading lets CREATOR consume the header's version and type, the
 * base constructor read the id, and this constructor read the rest in the same order. equals and
 * hashCode both cover minimum, maximum, id and type.
 */
package amazon.speech.simclient.display.client;

import app.latency.DecodeUtils;

import android.os.Parcel;

import java.util.Objects;

/**
 * Defines the allowable values for dimensions for the ContinuousWindow
 */
public class ClientContinuousWindowSize extends ClientWindowSize {

    private static final int HASH_COEFFICIENT = 31;

    /**
     * Allow the client to create ClientContinuousWindowSize using a known id
     */
    public ClientContinuousWindowSize(
            String id,
            ClientDimension2D minimum,
            ClientDimension2D maximum
    ) {
        // Fixes the type, so getType() returns TYPE_CONTINUOUS for instances built here.
        super(id, TYPE_CONTINUOUS);
        mMinimum = Objects.requireNonNull(minimum);
        mMaximum = Objects.requireNonNull(maximum);
    }

    @Override
    public boolean equals(Object other) {
        if(!(other instanceof ClientContinuousWindowSize)) {
            return false;
        } else {
            ClientContinuousWindowSize otherSize = (ClientContinuousWindowSize)other;
            return (
                    mMinimum.equals(otherSize.getMinimum()) &&
                            mMaximum.equals(otherSize.getMaximum()) &&
                            getId().equals(otherSize.getId()) &&
                            getType().equals(otherSize.getType())
            );
        }
    }

    /**
     * @return The maximum dimensions allowed by the window
     */
    public ClientDimension2D getMaximum() {
        return mMaximum;
    }

    /**
     * @return The minimum allowed dimensions for the window
     */
    public ClientDimension2D getMinimum() {
        return mMinimum;
    }

    @Override
    public int hashCode() {
        int returnValue = HASH_COEFFICIENT * mMinimum.hashCode();
        // Each step multiplies the running sum by 31, and int overflow wraps. For hashes min 1,
        // max 2, id 3 and type 4 this gives 31, then 1023, then 31806, then 31810.
        returnValue = HASH_COEFFICIENT * (returnValue + mMaximum.hashCode());
        returnValue = HASH_COEFFICIENT * (returnValue + getId().hashCode());
        returnValue = returnValue + getType().hashCode();
        return returnValue;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        // Written after the base header; the parcel constructor reads and discards it.
        parcel.writeInt(PARCEL_VERSION);
        mMinimum.writeToParcel(parcel, flags);
        mMaximum.writeToParcel(parcel, flags);
    }

    public ClientContinuousWindowSize(Parcel in) {
        super(in, TYPE_CONTINUOUS);
        // Skips this class's version; the minimum and maximum must then be read in the order
        // writeToParcel wrote them.
        in.readInt();
        mMinimum = new ClientDimension2D<>(in);
        mMaximum = new ClientDimension2D<>(in);
    }

    private final ClientDimension2D mMinimum;
    private final ClientDimension2D mMaximum;

    private static final int PARCEL_VERSION = 0;

    public static final Creator<ClientContinuousWindowSize> CREATOR = new Creator<ClientContinuousWindowSize>() {
        @Override
        public ClientContinuousWindowSize createFromParcel(Parcel in) {
            // Consumes the base header's version and type so the constructor starts at the id; any
            // type other than continuous throws instead of reading further.
            in.readInt();
            String type = in.readString();
            if ( TYPE_CONTINUOUS.equals(type) ) {
                return new ClientContinuousWindowSize(in);
            }
            else {
                throw new UnsupportedOperationException(
                        DecodeUtils.concatPair("Cannot create ContinuousWindowSize of type: ", type));
            }
        }

        @Override
        public ClientContinuousWindowSize[] newArray(int size) {
            return new ClientContinuousWindowSize[size];
        }
    };
}
