// Stand-in for the view library's LiveMapAdapter: a legacy extension's live map; each change is
// sent to the document as a LiveDataUpdate message.
package com.amazon.apl.android;

import com.amazon.alexaext.ILiveDataUpdateCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public final class LiveMapAdapter {

    private final ILiveDataUpdateCallback mCallback;
    private final String mUri;
    private final String mName;
    private final Map<String, Object> mMap;

    private LiveMapAdapter(ILiveDataUpdateCallback callback, String uri, String name, Map<String, ?> initial) {
        mCallback = callback;
        mUri = uri;
        mName = name;
        mMap = new LinkedHashMap<>(initial);
    }

    public static LiveMapAdapter create(ILiveDataUpdateCallback callback, String uri, String name,
            Map<String, ?> initial) {
        return new LiveMapAdapter(callback, uri, name, initial);
    }

    public String getName() {
        return mName;
    }

    public synchronized Map<String, Object> getMap() {
        return new LinkedHashMap<>(mMap);
    }

    public boolean put(String key, Object value) {
        synchronized (this) {
            mMap.put(key, value);
        }
        try {
            JSONObject operation = new JSONObject().put("type", "Set").put("key", key)
                    .put("item", JSONObject.wrap(value));
            JSONObject update = new JSONObject().put("method", "LiveDataUpdate").put("version", "1.0")
                    .put("target", mUri).put("name", mName).put("operations", new JSONArray().put(operation));
            return mCallback.invokeLiveDataUpdate(mUri, update.toString());
        } catch (JSONException e) {
            return false;
        }
    }
}
