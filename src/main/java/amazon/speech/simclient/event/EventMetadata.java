package amazon.speech.simclient.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Header of an event sent through {@link EventClient}: its namespace and name, and the uri of the
 * presentation it comes from, if any.
 */
public class EventMetadata implements Parcelable {
    private final String mNamespace;
    private final String mName;
    private final String mPresentationUri;

    public static final Parcelable.Creator<EventMetadata> CREATOR =
            new Parcelable.Creator<EventMetadata>() {
                @Override
                public EventMetadata createFromParcel(Parcel in) {
                    // Read in the order writeToParcel writes.
                    final String namespace = in.readString();
                    final String name = in.readString();
                    return new EventMetadata(namespace, name, in.readString());
                }

                @Override
                public EventMetadata[] newArray(int size) {
                    return new EventMetadata[size];
                }
            };

    private EventMetadata(String namespace, String name, String presentationUri) {
        mNamespace = namespace;
        mName = name;
        mPresentationUri = presentationUri;
    }

    public String getNamespace() {
        return mNamespace;
    }

    public String getName() {
        return mName;
    }

    /**
     * @return the presentation's uri, or null when the event comes from none
     */
    public String getPresentationUri() {
        return mPresentationUri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mNamespace);
        dest.writeString(mName);
        dest.writeString(mPresentationUri);
    }

    /**
     * Builds {@link EventMetadata}; namespace and name are required by {@link EventClient}.
     */
    public static class Builder {
        private String mNamespace;
        private String mName;
        private String mPresentationUri;

        public Builder setNamespace(String namespace) {
            mNamespace = namespace;
            return this;
        }

        public Builder setName(String name) {
            mName = name;
            return this;
        }

        public Builder setPresentationUri(String presentationUri) {
            mPresentationUri = presentationUri;
            return this;
        }

        public EventMetadata build() {
            return new EventMetadata(mNamespace, mName, mPresentationUri);
        }
    }
}
