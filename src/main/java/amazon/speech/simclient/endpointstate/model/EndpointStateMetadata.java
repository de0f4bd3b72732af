/*
 * Records when a state was sampled, as a string, and an uncertainty in milliseconds, and carries
 * both through a Parcel as a string followed by a long. Instances are compared and hashed on both
 * values.
 */
package amazon.speech.simclient.endpointstate.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class EndpointStateMetadata implements Parcelable {

    public static final Creator<EndpointStateMetadata> CREATOR =
            new Creator<EndpointStateMetadata>() {

                @Override
                public EndpointStateMetadata createFromParcel(Parcel parcel) {
                    // The string is read before the long, in the order writeToParcel writes them.
                    String timeOfSample = parcel.readString();
                    long uncertainty = parcel.readLong();
                    return new EndpointStateMetadata(timeOfSample, uncertainty);
                }

                @Override
                public EndpointStateMetadata[] newArray(int i) {
                    return new EndpointStateMetadata[i];
                }
            };

    @NonNull
    private final String mTimeOfSample;
    /**
     * Stored as given; the constructor does not check its sign or range.
     */
    private final long mUncertaintyInMilliseconds;

    public EndpointStateMetadata(
            @NonNull String timeOfSample,
            long uncertaintyInMilliseconds) {
        mTimeOfSample = timeOfSample;
        mUncertaintyInMilliseconds = uncertaintyInMilliseconds;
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
        EndpointStateMetadata other = (EndpointStateMetadata) input;
        // Uncertainty is compared as a full long, so values that differ only above the low 32 bits
        // are unequal here even though they hash alike.
        if (mUncertaintyInMilliseconds == other.mUncertaintyInMilliseconds
                && mTimeOfSample.equals(other.mTimeOfSample)) {
            return true;
        }
        return false;
    }

    @NonNull
    public String getTimeOfSample() {
        return mTimeOfSample;
    }

    public long getUncertaintyInMilliseconds() {
        return mUncertaintyInMilliseconds;
    }

    @Override
    public int hashCode() {
        int hash = 17;
        // The cast keeps only the low 32 bits: 4294967297 and 1 both add 1, giving 31 * (527 + 1)
        // + time hash, that is 16368 + time hash.
        hash = (31 * hash) + (int) mUncertaintyInMilliseconds;
        hash = (31 * hash) + mTimeOfSample.hashCode();
        return hash;
    }

    @Override
    public String toString() {
        // %d prints the long in decimal, so 250 shows as mUncertaintyInMilliseconds: 250.
        return String.format("mUncertaintyInMilliseconds: %d, mTimeOfSample: %s",
                mUncertaintyInMilliseconds, mTimeOfSample);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mTimeOfSample);
        out.writeLong(mUncertaintyInMilliseconds);
    }
}
