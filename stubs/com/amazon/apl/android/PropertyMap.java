// Stand-in for the view library's PropertyMap: a component's properties by key, read from the
// document's JSON (key kPropertyAutoplay is the JSON property "autoplay").
package com.amazon.apl.android;

import com.amazon.apl.android.primitive.UrlRequests;
import com.amazon.apl.enums.PropertyKey;

import org.json.JSONObject;

public class PropertyMap {
    private final JSONObject mValues;

    PropertyMap(JSONObject values) {
        mValues = values;
    }

    static String jsonName(PropertyKey key) {
        String name = key.name().substring("kProperty".length());
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }

    /** The value as the document gives it (JSON objects become maps), or null. */
    public Object get(PropertyKey key) {
        Object value = mValues.opt(jsonName(key));
        return value instanceof JSONObject ? LegacyLocalExtensionProxy.toMap((JSONObject) value) : value;
    }

    public String getString(PropertyKey key) {
        return mValues.optString(jsonName(key), "");
    }

    public boolean getBoolean(PropertyKey key) {
        return mValues.optBoolean(jsonName(key), false);
    }

    /** An enumerated property's index; the first value when the document gives none. */
    public int getEnum(PropertyKey key) {
        return mValues.optInt(jsonName(key), 0);
    }

    public UrlRequests getUrlRequests(PropertyKey key) {
        return UrlRequests.create(mValues.opt(jsonName(key)));
    }

    void put(String name, Object value) {
        try {
            mValues.put(name, value);
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    JSONObject json() {
        return mValues;
    }
}
