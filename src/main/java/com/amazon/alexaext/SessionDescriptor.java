package com.amazon.alexaext;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * Represents a session identified by its session id. Two descriptors are equal
 * when their session ids are equal.
 */
public class SessionDescriptor implements Parcelable {

    private final String mSessionId;

    public SessionDescriptor(final String sessionId) {
        mSessionId = sessionId;
    }

    public String getId() {
        return mSessionId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null || getClass() != o.getClass()) return false;

        SessionDescriptor that = (SessionDescriptor) o;

        // Requires a non-null id on this side. A null id on the other descriptor simply compares
        // unequal.
        return mSessionId.equals(that.mSessionId);
    }

    @Override
    public int hashCode() {
        // Objects.hash wraps the id in an array, so a null id hashes to a fixed value instead of
        // throwing. Equal ids always give equal hashes.
        return Objects.hash(mSessionId);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel holds only the id string. The Parcel constructor must read back exactly what
        // is written here.
        dest.writeString(mSessionId);
    }

    /**
     * Public creator that creates SessionDescriptor from a given Parcel {@code in}
     */
    public static final Parcelable.Creator<SessionDescriptor> CREATOR = new Parcelable.Creator<SessionDescriptor>() {
        public SessionDescriptor createFromParcel(Parcel in) {
            return new SessionDescriptor(in);
        }

        public SessionDescriptor[] newArray(int size) {
            return new SessionDescriptor[size];
        }
    };

    /**
     * {@inheritDoc}
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Creates a SessionDescriptor from the Parcel {@code in}
     *
     * @param in the parcel holding the session id
     */
    public SessionDescriptor(Parcel in) {
        mSessionId = in.readString();
    }
}
