/*
 * Holds string key/value metadata in a concurrent map and carries it across processes as a
 * Parcelable. Callers fill it through the map constructor or addMetadata and query it by name. The
 * CREATOR rebuilds an instance by reading the parcel straight into a fresh helper's own map,
 * mirroring writeToParcel. Equality and hashing follow the map contents only.
 */
package amazon.speech.simclient.common;

import app.latency.DecodeUtils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Map;

public class GenericMetadataHelper implements Parcelable {
    /**
     * ConcurrentHashMap rejects null keys and values, so every stored entry is non-null;
     * addMetadata also rejects empty strings.
     */
    private final Map<String, String> mMetadataMap = new ConcurrentHashMap<>();
    public static final Parcelable.Creator<GenericMetadataHelper> CREATOR = new Parcelable.Creator<GenericMetadataHelper>() {
        public GenericMetadataHelper createFromParcel(Parcel parcel) {
            GenericMetadataHelper helper = new GenericMetadataHelper();
            // getMetadataMap returns the live field, so readMap fills this new helper directly;
            // the entries must be read in the same form writeMap produced.
            parcel.readMap(helper.getMetadataMap(), String.class.getClassLoader());
            return helper;
        }

        public GenericMetadataHelper[] newArray(int size) {
            return new GenericMetadataHelper[size];
        }
    };

    public GenericMetadataHelper() {
    }

    public GenericMetadataHelper(Map<String, String> map) {
        this();
        if (map != null) {
            // putAll on this map throws if the source holds a null key or value.
            this.mMetadataMap.putAll(map);
        }

    }

    public int describeContents() {
        return 0;
    }

    public Map<String, String> getMetadataMap() {
        return this.mMetadataMap;
    }

    public boolean isEmpty() {
        return this.mMetadataMap.isEmpty();
    }

    public void addMetadata(String key, String value) {
        if (key != null && !key.isEmpty()) {
            if (value != null && !value.isEmpty()) {
                this.mMetadataMap.put(key, value);
            } else {
                // Nothing is stored on failure; the message is built from the offending value.
                throw new IllegalArgumentException(DecodeUtils.concatPair("value is null or empty => ", value));
            }
        } else {
            throw new IllegalArgumentException(DecodeUtils.concatPair("key is null or empty => ", key));
        }
    }

    public String getMetadataValue(String name) {
        if (name == null) {
            // A null name is rejected explicitly, while an absent name yields null.
            throw new IllegalArgumentException();
        } else {
            return (String)this.mMetadataMap.get(name);
        }
    }

    public boolean containsName(String name) {
        if (name == null) {
            throw new IllegalArgumentException();
        } else {
            return this.mMetadataMap.containsKey(name);
        }
    }

    public boolean equals(Object other) {
        if (other == null) {
            return false;
        } else if (!(other instanceof GenericMetadataHelper)) {
            return false;
        } else {
            GenericMetadataHelper helper = (GenericMetadataHelper)other;
            // Two helpers with the same entries are equal whatever the insertion order, e.g. {a=1,
            // b=2} and {b=2, a=1}.
            return this.mMetadataMap.equals(helper.mMetadataMap);
        }
    }

    public int hashCode() {
        return this.mMetadataMap.hashCode();
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeMap(this.mMetadataMap);
    }
}
