/*
 * Names an endpoint state by a namespace and a name, compares and hashes on both strings, and
 * carries them through a Parcel as two strings.
 */
package amazon.speech.simclient.endpointstate.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class EndpointStateIdentifier implements Parcelable {

    public static final Creator<EndpointStateIdentifier> CREATOR =
    new Creator<EndpointStateIdentifier>() {
        @Override
        public EndpointStateIdentifier createFromParcel(Parcel parcel) {
            // Namespace is read first and name second, matching writeToParcel; swapping either
            // side would exchange the two values.
            String namespace = parcel.readString();
            String name = parcel.readString();
            return new EndpointStateIdentifier(namespace, name);
        }

        @Override
        public EndpointStateIdentifier[] newArray(int i) {
            return new EndpointStateIdentifier[i];
        }
    };

    @NonNull
    private final String mName;
    @NonNull
    private final String mNamespace;

    public EndpointStateIdentifier(@NonNull String namespace, @NonNull String name) {
        mNamespace = namespace;
        mName = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object input) {
        if (input == null || input.getClass() != this.getClass()) {
            return false;
        }
        if (input == this) {
            return true;
        }
        EndpointStateIdentifier other = (EndpointStateIdentifier) input;
        // Both name and namespace must match; both are taken to be non-null, as the constructor's
        // annotations require.
        if (mName.equals(other.mName) && mNamespace.equals(other.mNamespace)) {
            return true;
        }
        return false;
    }

    @NonNull
    public String getName() {
        return mName;
    }

    @NonNull
    public String getNamespace() {
        return mNamespace;
    }

    @Override
    public int hashCode() {
        // Works out to 16337 + 31 * name hash + namespace hash; since only the name is weighted by
        // 31, swapping the two strings usually changes the result.
        int hash = 17;
        hash = (31 * hash) + mName.hashCode();
        hash = (31 * hash) + mNamespace.hashCode();
        return hash;
    }

    @Override
    public String toString() {
        return "mName: " + mName + ", nNamespace: " + mNamespace;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Namespace goes first, then name, as createFromParcel expects.
        out.writeString(mNamespace);
        out.writeString(mName);
    }
}
