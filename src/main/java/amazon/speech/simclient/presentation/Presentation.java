/*
 * Holds a uri and a list of Resource entries and converts them to and from an Android Bundle, and
 * through Jackson annotations to and from JSON. toBundle stores the uri and each resource as a
 * nested Bundle, and fromBundle reads them back through Resource's list converters.
 */
package amazon.speech.simclient.presentation;

import amazon.speech.util.Preconditions;

import android.os.Bundle;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Describes the content that should be rendered by the visual client upon receiving this object.
 */
public class Presentation {
    /** Uri identifying the content */
    private String mUri;

    /** All resources referenced in the presentation */
    private List<Resource> mResources;

    static final String PROP_URI = "uri";

    static final String PROP_RESOURCES = "resources";

    /**
     * JSON output names the resource list usedResources, while the constructor and the Bundle use
     * resources.
     */
    static final String PROP_USED_RESOURCES = "usedResources";

    public Presentation(@JsonProperty("uri") String uri,
                        @JsonProperty("resources") List<Resource> resources) {
        // fromBundle passes getString's result straight in, so an absent uri key reaches this
        // check as null.
        Preconditions.checkNotNull(uri);
        Preconditions.checkNotNull(resources);

        this.mUri = uri;
        this.mResources = resources;
    }

    public static Presentation fromBundle(Bundle bundle) {
        Preconditions.checkNotNull(bundle);

        // Resources go back through Resource.fromParcelableList, which expects every element to be
        // a Bundle made by Resource.toBundle.
        return new Presentation(bundle.getString(PROP_URI),
                Resource.fromParcelableList(bundle.<Parcelable>getParcelableArrayList(PROP_RESOURCES)));
    }

    @JsonProperty(PROP_USED_RESOURCES)
    public List<Resource> getResources() {
        return this.mResources;
    }

    @JsonProperty(PROP_URI)
    public String getUri() {
        return this.mUri;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(PROP_URI, mUri);
        bundle.putParcelableArrayList(PROP_RESOURCES, Resource.toParcelableArrayList(this.mResources));

        return bundle;
    }
}
