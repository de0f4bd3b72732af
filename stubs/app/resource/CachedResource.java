// Stand-in for an animation library's (Lottie) parsed composition: here the parsed JSON document.
package app.resource;

import org.json.JSONObject;

public final class CachedResource {
    public final String key;
    public final JSONObject json;

    public CachedResource(String key, JSONObject json) {
        this.key = key;
        this.json = json;
    }
}
