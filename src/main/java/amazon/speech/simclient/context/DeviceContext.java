/*
 * Holds one device context entry and sends it between processes as five strings in a fixed order.
 * Namespace and name are fixed at construction. Instance, payload and caller are set by chained
 * with-methods that change this object and return it. The creator rebuilds an entry by reading the
 * strings in the same order they are written.
 */
package amazon.speech.simclient.context;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One device context entry: namespace and name, the instance it belongs to (null for the whole
 * namespace and name), its JSON payload (null when removing) and the app that publishes it.
 */
public class DeviceContext implements Parcelable {
    private final String mNamespace;
    private final String mName;
    private String mInstance;
    private String mPayload;
    private String mCaller;

    public static final Parcelable.Creator<DeviceContext> CREATOR =
            new Parcelable.Creator<DeviceContext>() {
                @Override
                public DeviceContext createFromParcel(Parcel in) {
                    // Read in the order writeToParcel writes.
                    final DeviceContext context = new DeviceContext(in.readString(), in.readString());
                    // Java evaluates constructor arguments left to right, so the two reads above
                    // take namespace, then name. These three reads follow in the same order.
                    context.mInstance = in.readString();
                    context.mPayload = in.readString();
                    context.mCaller = in.readString();
                    return context;
                }

                @Override
                public DeviceContext[] newArray(int size) {
                    return new DeviceContext[size];
                }
            };

    public DeviceContext(String namespace, String name) {
        mNamespace = namespace;
        mName = name;
    }

    /**
     * Each with-method changes this same object, so a chain builds one entry. Null stays null.
     */
    public DeviceContext withInstance(String instance) {
        mInstance = instance;
        return this;
    }

    public DeviceContext withPayload(String payload) {
        mPayload = payload;
        return this;
    }

    public DeviceContext withCaller(String caller) {
        mCaller = caller;
        return this;
    }

    public String getNamespace() {
        return mNamespace;
    }

    public String getName() {
        return mName;
    }

    public String getInstance() {
        return mInstance;
    }

    public String getPayload() {
        return mPayload;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match createFromParcel, so a new field needs a change on both sides.
        // writeString carries nulls, so a missing instance or payload arrives as null.
        dest.writeString(mNamespace);
        dest.writeString(mName);
        dest.writeString(mInstance);
        dest.writeString(mPayload);
        dest.writeString(mCaller);
    }
}
