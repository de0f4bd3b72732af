package com.bumptech.glide.load.resource.bitmap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A pair of values. As a Custom Tabs session, f is the service or callback and g the browser's
 * component; as a fetched remote configuration, f is its JSON text and g the time it was fetched.
 */
public final class b_2 {
    public final Object f;
    public final Object g;

    public b_2(Object first, Object second) {
        this.f = first;
        this.g = second;
    }

    /** The configuration's JSON text as an object. */
    public JSONObject c() {
        try {
            return new JSONObject((String) f);
        } catch (JSONException e) {
            throw new IllegalStateException("Configuration is not a JSON object", e);
        }
    }
}
