/*
 * Wraps a single payload string for an endpoint state, compares and hashes on that string, and
 * writes it to a Parcel as one string.
 */
package amazon.speech.simclient.endpointstate.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class EndpointStatePayload implements Parcelable {
    public static final Creator<EndpointStatePayload> CREATOR =
            new Creator<EndpointStatePayload>() {
                @Override
                public EndpointStatePayload createFromParcel(Parcel parcel) {
                    // Reads back the single string that writeToParcel writes.
                    String payload = parcel.readString();
                    return new EndpointStatePayload(payload);
                }

                @Override
                public EndpointStatePayload[] newArray(int i) {
                    return new EndpointStatePayload[i];
                }
            };

    @NonNull
    private final String mPayload;

    /**
     * The payload is kept as given, without parsing or checking its format.
     */
    public EndpointStatePayload(@NonNull String payload) {
        mPayload = payload;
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
        EndpointStatePayload other = (EndpointStatePayload) input;
        // Equality is plain string equality on the payload, with no trimming or case folding.
        if (mPayload.equals(other.mPayload)) {
            return true;
        }
        return false;
    }

    @NonNull
    public String getPayload() {
        return mPayload;
    }

    @Override
    public int hashCode() {
        // Works out to 527 + the payload's String hash; for payload a, whose hash is 97, the
        // result is 624.
        int hash = 17;
        hash = (31 * hash) + mPayload.hashCode();
        return hash;
    }

    @Override
    public String toString() {
        return "mPayload: " + mPayload;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mPayload);
    }
}
