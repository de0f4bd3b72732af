package amazon.speech.simclient.devicestate;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

/**
 * An entity used in a cloud traffic allow list
 */
public class AlexaEntity implements Parcelable {
    private static final String TAG = "amazon.speech.simclient.devicestate.AlexaEntity";
    private static final String KEY_NAMESPACE = "NAMESPACE";
    private static final String KEY_NAME = "NAME";
    private static final String KEY_ENTITY_TYPE = "ENTITY_TYPE";
    private final String mNamespace;
    private final String mName;
    private final EntityType mEntityType;

    /*
     * Parcelable APIs
     */
    // DO NOT REMOVE - used in AIDL
    public static final Parcelable.Creator<AlexaEntity> CREATOR
            = new Parcelable.Creator<AlexaEntity>() {

        // Reads the single Bundle that writeToParcel wrote. If no Bundle is present, the Bundle
        // constructor throws a NullPointerException, which is logged here and rethrown.
        public AlexaEntity createFromParcel(Parcel in) {
            try {
                Bundle bundle = in.readBundle();
                return new AlexaEntity(bundle);
            } catch (NullPointerException npe) {
                Log.e(TAG, "No Bundle provided, failing");
                throw npe;
            }
        }

        public AlexaEntity[] newArray(int size) {
            return new AlexaEntity[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    /**
     * All fields travel inside one Bundle. The entity type is written with toString and read back
     * with valueOf, so the two must produce and accept the same string.
     */
    public void writeToParcel(Parcel out, int flags) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_NAMESPACE, mNamespace);
        bundle.putString(KEY_NAME, mName);
        bundle.putString(KEY_ENTITY_TYPE, mEntityType.toString());
        out.writeBundle(bundle);
    }

    public AlexaEntity(String namespace, String name, EntityType entityType) {
        mNamespace = namespace;
        mName = name;
        mEntityType = entityType;
    }

    /**
     * The type string must be one that EntityType.valueOf accepts. Namespace and name are not
     * checked and may come back null.
     */
    public AlexaEntity(Bundle bundle) {
        mNamespace = bundle.getString(KEY_NAMESPACE);
        mName = bundle.getString(KEY_NAME);
        mEntityType = EntityType.valueOf(bundle.getString(KEY_ENTITY_TYPE));
    }

    /**
     * Get the type of entity
     *
     * @return the type of entity
     */
    public EntityType getEntityType() {
        return mEntityType;
    }

    /**
     * Get the name for the entity
     *
     * @return the entity name
     */
    public String getName() {
        return mName;
    }

    /**
     * Get the namespace for the entity
     *
     * @return the event namespace
     */
    public String getNamespace() {
        return mNamespace;
    }
}
