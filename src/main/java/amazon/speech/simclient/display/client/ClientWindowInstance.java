/*
 * Parcelable pairing of a window id, a window type string and a ClientWindowSize. Its parcel form
 * is a version int, the id and the type, then the size's own full parcel form. That form begins
 * with the size's header, so ClientWindowSize.CREATOR can pick the discrete or continuous class
 * when reading. equals compares all three parts, and hashCode folds them together through
 * SimClientUtils.hashCombine.
 */
package amazon.speech.simclient.display.client;

import amazon.speech.simclient.directive.SimClientUtils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class ClientWindowInstance implements Parcelable {

    /**
     * Instantiate a new ClientWindowInstance.
     * @param id
     * @param type
     * @param size
     */
    public ClientWindowInstance(String id, String type, ClientWindowSize size) {
        // The type is not checked against TYPE_STANDARD or TYPE_OVERLAY, so any non-null string is
        // kept.
        mId = Objects.requireNonNull(id);
        mType = Objects.requireNonNull(type);
        mClientWindowSize = Objects.requireNonNull(size);
    }

    /**
     * Generic comparator for equality check
     * @param other
     * @return true if both objects are equal. False otherwise
     */
    @Override
    public boolean equals(Object other) {
        if(!(other instanceof ClientWindowInstance)) {
            return false;
        } else {
            ClientWindowInstance otherInstance = (ClientWindowInstance)other;
            return (
                mId.equals(otherInstance.getId()) &&
                mType.equals(otherInstance.getType()) &&
                mClientWindowSize.equals(otherInstance.getSize())
            );
        }
    }

    /**
     * @return The window instance id
     */
    public String getId() {
        return mId;
    }

    /**
     * @return The window size, such as a {@link ClientContinuousWindowSize}
     * or a {@link ClientDiscreteWindowSize}
     */
    public ClientWindowSize getSize() {
        return mClientWindowSize;
    }

    /**
     * @return The unique type of Window, such as {@link #TYPE_STANDARD} or {@link #TYPE_OVERLAY}
     */
    public String getType() {
        return mType;
    }

    @Override
    public int hashCode() {
        // The id hash times 31 is combined with 31 and the type through hashCombine, and the
        // size's hash is then added.
        int returnValue = SimClientUtils.hashCombine(HASH_COEFFICIENT * mId.hashCode(), HASH_COEFFICIENT, mType);
        return mClientWindowSize.hashCode() + returnValue;
    }

    public void readFromParcel(Parcel in) {
        // The version is read and ignored; the fields follow in the order writeToParcel writes
        // them.
        in.readInt();
        mId = in.readString();
        mType = in.readString();
        // Reads the size's header and dispatches on its type; an unknown type throws
        // UnsupportedOperationException.
        mClientWindowSize = ClientWindowSize.CREATOR.createFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(PARCEL_VERSION);
        parcel.writeString(mId);
        parcel.writeString(mType);
        mClientWindowSize.writeToParcel(parcel, flags);
    }

    private ClientWindowInstance(Parcel in) {
        readFromParcel(in);
    }

    // Members
    private String mId;
    /**
     * Not final, because readFromParcel assigns them; calling it on an existing instance replaces
     * all three.
     */
    private String mType;
    private ClientWindowSize mClientWindowSize;

    private static final int HASH_COEFFICIENT = 31;

    private static final int PARCEL_VERSION = 0;

    public static final Creator<ClientWindowInstance> CREATOR = new Creator<ClientWindowInstance>() {
        @Override
        public ClientWindowInstance createFromParcel(Parcel parcel) {
            return new ClientWindowInstance(parcel);
        }

        @Override
        public ClientWindowInstance[] newArray(int size) {
            return new ClientWindowInstance[size];
        }
    };

    public static final String TYPE_OVERLAY = "OVERLAY";
    public static final String TYPE_STANDARD = "STANDARD";
}
