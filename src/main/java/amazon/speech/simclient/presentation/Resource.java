/*
 * Describes one resource by its id, its ResourceType and its interface names, and converts it to
 * and from a Bundle. Static helpers map whole lists so Presentation can nest resources inside its
 * own Bundle. The type travels as its enum name and is restored with valueOf.
 */
package amazon.speech.simclient.presentation;

import amazon.speech.util.Preconditions;

import android.os.Bundle;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Mapping of a single resource, identified by its id.
 */
public class Resource {
    /** ID of this resource */
    private String mId;

    /** Resource type */
    private ResourceType mType;

    /**
     * Interfaces advertised as being available via this resource.
     */
    private List<String> mInterfaces;

    static final String PROP_ID = "id";

    static final String PROP_INTERFACES = "interfaces";

    static final String PROP_TYPE = "type";

    static final String PROP_RESOURCES = "resources";

    public Resource(@JsonProperty("id") String id,
                    @JsonProperty("type") ResourceType type,
                    @JsonProperty("interfaces") List<String> interfaces) {
        Preconditions.checkNotNull(id);
        Preconditions.checkNotNull(type);
        Preconditions.checkNotNull(interfaces);

        this.mId = id;
        this.mType = type;
        this.mInterfaces = interfaces;
    }

    public static Resource fromBundle(Bundle bundle) {
        Preconditions.checkNotNull(bundle);

        return new Resource(
                bundle.getString(PROP_ID),
                ResourceType.valueOf(bundle.getString(PROP_TYPE)),
                bundle.getStringArrayList(PROP_INTERFACES));
    }

    /**
     * Converts a list of Bundles to a list of resources
     */
    public static List<Resource> fromParcelableList(List<Parcelable> list) {
        Preconditions.checkNotNull(list);

        List<Resource> newList = new ArrayList<>();
        for (Parcelable p : list) {
            // Every element must be a Bundle, as toParcelableArrayList produces; any other
            // Parcelable fails this cast with ClassCastException.
            newList.add(Resource.fromBundle((Bundle) p));
        }

        return newList;
    }

    /**
     * Converts each resource with toBundle, keeping the order, into an ArrayList because
     * Bundle.putParcelableArrayList requires that type.
     */
    public static ArrayList<Parcelable> toParcelableArrayList(List<Resource> list) {
        Preconditions.checkNotNull(list);

        ArrayList<Parcelable> parcelableList = new ArrayList<>();
        for(Resource r : list) {
            parcelableList.add(r.toBundle());
        }

        return parcelableList;
    }

    @JsonProperty(PROP_ID)
    public String getId() {
        return this.mId;
    }

    @JsonProperty(PROP_INTERFACES)
    public List<String> getInterfaces() {
        return this.mInterfaces;
    }

    @JsonProperty(PROP_TYPE)
    public ResourceType getType() {
        return this.mType;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(PROP_ID, this.mId);
        // Stored as the enum's name so fromBundle can rebuild it with ResourceType.valueOf.
        bundle.putString(PROP_TYPE, this.mType.name());
        // The interfaces are copied into a new ArrayList because putStringArrayList takes an
        // ArrayList and the stored list may be another List type.
        bundle.putStringArrayList(PROP_INTERFACES, new ArrayList<String>(this.mInterfaces));

        return bundle;
    }
}
