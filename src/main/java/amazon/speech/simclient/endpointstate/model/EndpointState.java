/*
 * Holds one endpoint state as an identifier, an optional metadata part and a payload, and moves it
 * between processes either as a Parcel or as a Bundle. writeToParcel and CREATOR write and read
 * the three parts in one fixed order, while toBundle and fromBundle keep them under named keys.
 * Fields are final, so equals and hashCode work directly on the parts as built.
 */
package amazon.speech.simclient.endpointstate.model;

import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class EndpointState implements Parcelable {

    private static final String KEY_IDENTIFIER = "identifier";
    private static final String KEY_METADATA = "metadata";
    private static final String KEY_PAYLOAD = "payload";
    private static final String KEY_VERSION = "version";
    private static final int PARCEL_VERSION = 1;

    /**
     * Reads identifier, metadata and payload in the same order writeToParcel writes them; changing
     * one order without the other would hand each part to the wrong class. Metadata written as
     * null comes back as null.
     */
    public static final Creator<EndpointState> CREATOR = new Creator<EndpointState>() {
        @Override
        public EndpointState createFromParcel(Parcel parcel) {
            EndpointStateIdentifier endpointStateIdentifier = parcel.readParcelable(
                    EndpointStateIdentifier.class.getClassLoader());
            EndpointStateMetadata endpointStateMetadata = parcel.readParcelable(
                    EndpointStateMetadata.class.getClassLoader());
            EndpointStatePayload endpointStatePayload = parcel.readParcelable(
                    EndpointStatePayload.class.getClassLoader());
            return new EndpointState(endpointStateIdentifier, endpointStateMetadata,
                    endpointStatePayload);
        }

        @Override
        public EndpointState[] newArray(int size) {
            return new EndpointState[size];
        }
    };

    @NonNull
    private final EndpointStateIdentifier mEndpointStateIdentifier;
    @Nullable
    private final EndpointStateMetadata mEndpointStateMetadata;
    @NonNull
    private final EndpointStatePayload mEndpointStatePayload;

    public EndpointState(
            @NonNull EndpointStateIdentifier endpointStateIdentifier,
            @Nullable EndpointStateMetadata endpointStateMetadata,
            @NonNull EndpointStatePayload endpointStatePayload) {
        mEndpointStateIdentifier = endpointStateIdentifier;
        mEndpointStateMetadata = endpointStateMetadata;
        mEndpointStatePayload = endpointStatePayload;
    }

    /**
     * Builds a state without metadata, leaving that field null.
     */
    public EndpointState(
            @NonNull EndpointStateIdentifier endpointStateIdentifier,
            @NonNull EndpointStatePayload endpointStatePayload) {
        this(endpointStateIdentifier /*endpointStateIdentifier*/,
                null /*endpointStateMetadata*/, endpointStatePayload /*endpointStatePayload*/);
    }

    /**
     * Rebuilds a state from a Bundle laid out as toBundle writes it, reading the identifier,
     * metadata and payload keys; a missing key reads as null and goes to the constructor
     * unchanged.
     */
    public static EndpointState fromBundle(Bundle input) {
        EndpointStateIdentifier identifier;
        EndpointStateMetadata metadata;
        EndpointStatePayload payload;
        // From API level 33 the typed reads in EndpointStateBundles are used; below it the untyped
        // getParcelable is used, with the Bundle's class loader set to each part's class before
        // that part is read.
        if (Build.VERSION.SDK_INT >= 33) {
            identifier = (EndpointStateIdentifier) EndpointStateBundles.readIdentifier(input);
            metadata = (EndpointStateMetadata) EndpointStateBundles.readMetadata(input);
            payload = (EndpointStatePayload) EndpointStateBundles.readPayload(input);
        } else {
            input.setClassLoader(EndpointStateIdentifier.class.getClassLoader());
            identifier = input.getParcelable(KEY_IDENTIFIER);
            input.setClassLoader(EndpointStateMetadata.class.getClassLoader());
            metadata = input.getParcelable(KEY_METADATA);
            input.setClassLoader(EndpointStatePayload.class.getClassLoader());
            payload = input.getParcelable(KEY_PAYLOAD);
        }
        return new EndpointState(identifier, metadata,
                payload);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object input) {
        // The exact class check means an instance of a subclass is never equal to this class, even
        // with the same parts.
        if (input == null || input.getClass() != this.getClass()) {
            return false;
        }
        if (input == this) {
            return true;
        }
        EndpointState other = (EndpointState) input;
        if (mEndpointStateIdentifier != null &&
                !mEndpointStateIdentifier.equals(other.mEndpointStateIdentifier)) {
            return false;
        }
        // Metadata may be null: two null values match, and null never matches a present value.
        if (mEndpointStateMetadata == null ? other.mEndpointStateMetadata != null :
                !mEndpointStateMetadata.equals(other.mEndpointStateMetadata)) {
            return false;
        }
        if (mEndpointStatePayload != null &&
                !mEndpointStatePayload.equals(other.mEndpointStatePayload)) {
            return false;
        }
        return true;
    }

    @NonNull
    public EndpointStateIdentifier getEndpointStateIdentifier() {
        return mEndpointStateIdentifier;
    }

    @Nullable
    public EndpointStateMetadata getEndpointStateMetadata() {
        return mEndpointStateMetadata;
    }

    @NonNull
    public EndpointStatePayload getEndpointStatePayload() {
        return mEndpointStatePayload;
    }

    @Override
    public int hashCode() {
        // Computes ((17 * 31 + identifier hash) * 31 + metadata hash) * 31 + payload hash, with
        // absent metadata counting as 0, so states equal under equals hash alike.
        int hash = 17;
        hash = (31 * hash) + mEndpointStateIdentifier.hashCode();
        hash = (31 * hash) + (mEndpointStateMetadata == null ? 0 : mEndpointStateMetadata.hashCode());
        hash = (31 * hash) + mEndpointStatePayload.hashCode();
        return hash;
    }

    public Bundle toBundle() {
        Bundle output = new Bundle();
        // PARCEL_VERSION, which is 1, goes under the version key beside the parts; a null metadata
        // part is stored as a null value under its key.
        output.putInt(KEY_VERSION, PARCEL_VERSION);
        output.putParcelable(KEY_IDENTIFIER, mEndpointStateIdentifier);
        output.putParcelable(KEY_METADATA, mEndpointStateMetadata);
        output.putParcelable(KEY_PAYLOAD, mEndpointStatePayload);
        return output;
    }

    @Override
    public String toString() {
        // String.valueOf prints absent metadata as null instead of throwing.
        return "mEndpointStateIdentifier: " + mEndpointStateIdentifier.toString() +
                ", mEndpointStateMetadata: " + String.valueOf(mEndpointStateMetadata) +
                ", mEndpointStatePayload: " + mEndpointStatePayload.toString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // writeParcelable records each part's class, so CREATOR can rebuild it with that class's
        // loader; this order must match createFromParcel.
        out.writeParcelable(mEndpointStateIdentifier, flags);
        out.writeParcelable(mEndpointStateMetadata, flags);
        out.writeParcelable(mEndpointStatePayload, flags);
    }
}
