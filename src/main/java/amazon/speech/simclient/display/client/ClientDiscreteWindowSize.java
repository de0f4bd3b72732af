/*
 * Parcelable window size that allows exactly one ClientDimension2D value, tagged with the discrete
 * type. Its parcel form is the base header (version, type, id) followed by this class's version
 * and the single dimension. CREATOR reads the header's version and type, then the parcel
 * constructor reads the id through the base class and then the dimension.
 */
package amazon.speech.simclient.display.client;

import app.latency.DecodeUtils;

import android.os.Parcel;

import java.util.Objects;

/**
 * Defines the only allowable value for a dimension for a DiscreteWindow
 */
public class ClientDiscreteWindowSize extends ClientWindowSize {

    private static final int HASH_COEFFICIENT = 31;

    /**
     * Allow the client to create ClientDiscreteWindowSize using a known id
     */
    public ClientDiscreteWindowSize(String id, ClientDimension2D value) {
        super(id, TYPE_DISCRETE);
        mValue = Objects.requireNonNull(value);
    }

    @Override
    public boolean equals(Object other) {
        if(!(other instanceof ClientDiscreteWindowSize)) {
            return false;
        } else {
            ClientDiscreteWindowSize otherSize = (ClientDiscreteWindowSize)other;
            return (
                    mValue.equals(otherSize.getValue()) &&
                    getId().equals(otherSize.getId()) &&
                    getType().equals(otherSize.getType())
                );
        }
    }

    /**
     * @return The unique dimensioned value allowed by the window.
     */
    public ClientDimension2D getValue() {
        return mValue;
    }

    @Override
    public int hashCode() {
        int returnValue = HASH_COEFFICIENT * mValue.hashCode();
        // Multiplies after adding the id hash, and int overflow wraps. For hashes value 1, id 2
        // and type 3 this gives 31, then 1023, then 1026.
        returnValue = (returnValue + getId().hashCode()) * HASH_COEFFICIENT;
        returnValue = returnValue + getType().hashCode();
        return returnValue;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeInt(PARCEL_VERSION);
        mValue.writeToParcel(parcel, flags);
    }

    public ClientDiscreteWindowSize(Parcel in) {
        super(in, TYPE_DISCRETE);
        // Discards the version written by writeToParcel; the dimension must be read after it.
        in.readInt();
        mValue = new ClientDimension2D<>(in);
    }

    private final ClientDimension2D mValue;

    private static final int PARCEL_VERSION = 0;

    public static final Creator<ClientDiscreteWindowSize> CREATOR = new Creator<ClientDiscreteWindowSize>() {
        @Override
        public ClientDiscreteWindowSize createFromParcel(Parcel in) {
            in.readInt();
            String type = in.readString();
            // Any type but discrete throws, so a continuous size cannot be read through this
            // creator, while ClientWindowSize.CREATOR dispatches on the type instead.
            if(TYPE_DISCRETE.equals(type)) {
                return new ClientDiscreteWindowSize(in);
            }
            else {
                throw new UnsupportedOperationException(
                        DecodeUtils.concatPair("Cannot create DiscreteWindowSize of type: ", type));
            }
        }

        @Override
        public ClientDiscreteWindowSize[] newArray(int size) {
            return new ClientDiscreteWindowSize[size];
        }
    };
}
