/*
 * Holds an immutable directive that is sent between processes as eleven strings in a fixed order.
 * The keys are written as their raw JSON text and rebuilt on read with a new DirectiveKeys. Lombok
 * generates the getters, plus equals and hashCode over every field. The six-argument constructor
 * leaves the last five fields null.
 */
package amazon.speech.simclient.directive;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.EqualsAndHashCode;
import lombok.Getter;

/**
 * A directive that the speech service hands to the app: its ids, namespace and name, JSON payload
 * and keys, and the presentation it is for. It crosses processes as a Parcelable.
 */
@Getter
@EqualsAndHashCode
public class Directive implements Parcelable {
    public static final Parcelable.Creator<Directive> CREATOR = new Parcelable.Creator<Directive>() {
        @Override
        public Directive createFromParcel(Parcel in) {
            // Read in the order writeToParcel writes.
            final String directiveId = in.readString();
            final String sequenceId = in.readString();
            final String namespace = in.readString();
            final String name = in.readString();
            final String keys = in.readString();
            // A null keys string gives null keys instead of a DirectiveKeys built from null.
            // Because arguments are evaluated left to right, the six trailing reads fill payload,
            // correlation token, full JSON, event correlation token, endpoint and presentation
            // URI, in the order they were written.
            return new Directive(directiveId, sequenceId, namespace, name,
                    keys == null ? null : new DirectiveKeys(keys), in.readString(), in.readString(),
                    in.readString(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public Directive[] newArray(int size) {
            return new Directive[size];
        }
    };

    private final String mDirectiveId;
    private final String mSequenceId;
    private final String mNamespace;
    private final String mName;
    /** May be null: a directive without keys counts as non-blocking. */
    private final DirectiveKeys mKeys;
    private final String mPayload;
    private final String mCorrelationToken;
    private final String mFullJson;
    private final String mEventCorrelationToken;
    private final String mEndpoint;
    private final String mPresentationUri;

    public Directive(String directiveId, String sequenceId, String namespace, String name,
            DirectiveKeys keys, String payload) {
        // Passes null for the five trailing fields, so they are written to the parcel as nulls and
        // read back as nulls.
        this(directiveId, sequenceId, namespace, name, keys, payload, null, null, null, null, null);
    }

    public Directive(String directiveId, String sequenceId, String namespace, String name,
            DirectiveKeys keys, String payload, String correlationToken, String fullJson,
            String eventCorrelationToken, String endpoint, String presentationUri) {
        mDirectiveId = directiveId;
        mSequenceId = sequenceId;
        mNamespace = namespace;
        mName = name;
        mKeys = keys;
        mPayload = payload;
        mCorrelationToken = correlationToken;
        mFullJson = fullJson;
        mEventCorrelationToken = eventCorrelationToken;
        mEndpoint = endpoint;
        mPresentationUri = presentationUri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order here is the read order in createFromParcel. A field added or moved here must
        // move there at the same position, or every later field arrives shifted.
        out.writeString(mDirectiveId);
        out.writeString(mSequenceId);
        out.writeString(mNamespace);
        out.writeString(mName);
        // Keys go out as their raw JSON text, and reading builds a new DirectiveKeys from it. A
        // round trip therefore keeps only what getRawJson returns.
        out.writeString(mKeys == null ? null : mKeys.getRawJson());
        out.writeString(mPayload);
        out.writeString(mCorrelationToken);
        out.writeString(mFullJson);
        out.writeString(mEventCorrelationToken);
        out.writeString(mEndpoint);
        out.writeString(mPresentationUri);
    }
}
