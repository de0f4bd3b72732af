/*
 * Typed Bundle reads of an endpoint state's three parts, used by EndpointState.fromBundle only
 * from API level 33, which added getParcelable with a class argument; keys match toBundle's.
 */
package amazon.speech.simclient.endpointstate.model;

import android.os.Bundle;

public abstract class EndpointStateBundles {
    public static Object readIdentifier(Bundle bundle) {
        return bundle.getParcelable("identifier", EndpointStateIdentifier.class);
    }

    public static Object readMetadata(Bundle bundle) {
        return bundle.getParcelable("metadata", EndpointStateMetadata.class);
    }

    public static Object readPayload(Bundle bundle) {
        return bundle.getParcelable("payload", EndpointStatePayload.class);
    }
}
