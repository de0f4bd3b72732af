// Stand-in for the view library's JsonTranscoder: reads a Decodable as a JSON object or array.
package com.amazon.apl.viewhost.primitives;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONTokener;

import org.json.JSONObject;

public class JsonTranscoder {
    private Object mValue;

    boolean transcode(String json) {
        try {
            mValue = json == null ? null : new JSONTokener(json).nextValue();
            return true;
        } catch (JSONException e) {
            mValue = null;
            return false;
        }
    }

    /** The value read, when it is an object; else null. */
    public JSONObject getJsonObject() {
        return mValue instanceof JSONObject ? (JSONObject) mValue : null;
    }

    /** The value read, when it is an array; else null. */
    public JSONArray getJsonArray() {
        return mValue instanceof JSONArray ? (JSONArray) mValue : null;
    }
}
