package amazon.speech.simclient.display.client;

import app.latency.DecodeUtils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * Defines the allowable values for a given WindowInstance
 */
public abstract class ClientWindowSize implements Parcelable {

    /**
     * Instantiate a new ClientWindowSize.
     * @param id The unique id
     * @param type Unique type of WindowSize
     */
    public ClientWindowSize(String id, String type) {
        mId = Objects.requireNonNull(id);
        mType = Objects.requireNonNull(type);
    }

    /**
     * @return The unique window size id
     */
    public String getId() {
        return mId;
    }

    /**
     * @return The unique type of WindowSize, which can be either
     * {@link amazon.speech.simclient.display.client.ClientWindowSize#TYPE_DISCRETE}
     * or {@link amazon.speech.simclient.display.client.ClientWindowSize#TYPE_CONTINUOUS}
     */
    public String getType() {
        return mType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void readFromParcel(Parcel in) {
        mId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(PARCEL_VERSION);
        parcel.writeString(mType);
        parcel.writeString(mId);
    }

    /**
     * Explicitly instantiate the window with data passed in via Parcelable
     *
     * @param parcel
     * @param type
     */
    public ClientWindowSize(Parcel parcel, String type) {
        mType = type;
        readFromParcel(parcel);
    }

    /**
     * Implementation factory for the Creator interface
     * to determine the impl cast
     *
     * @param in
     * @return Concrete implementation of ClientWindowSize
     */
    private static ClientWindowSize getImplementation(Parcel in) {
        in.readInt();
        String type = in.readString();

        if (ClientDiscreteWindowSize.TYPE_DISCRETE.equals(type)) {
            return new ClientDiscreteWindowSize(in);
        } else if (ClientContinuousWindowSize.TYPE_CONTINUOUS.equals(type)) {
            return new ClientContinuousWindowSize(in);
        } else {
            throw new UnsupportedOperationException(
                    DecodeUtils.concatPair("No available WindowSize implementation for type: ", type));
        }
    }

    private String mId;
    private final String mType;

    private static final int PARCEL_VERSION = 1;

    public static final Creator<ClientWindowSize> CREATOR = new Creator<ClientWindowSize>() {
        @Override
        public ClientWindowSize createFromParcel(Parcel parcel) {
            return ClientWindowSize.getImplementation(parcel);
        }

        @Override
        public ClientWindowSize[] newArray(int size) {
            return new ClientWindowSize[size];
        }
    };

    public static final String TYPE_DISCRETE = "DISCRETE";

    public static final String TYPE_CONTINUOUS = "CONTINUOUS";
}
