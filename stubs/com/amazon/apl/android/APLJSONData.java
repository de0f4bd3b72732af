// Stand-in for the view library's APLJSONData: the JSON text of a package or data value.
package com.amazon.apl.android;

import java.nio.charset.StandardCharsets;

public final class APLJSONData {

    private final String mJson;
    private final int mSize;

    private APLJSONData(String json, int size) {
        mJson = json;
        mSize = size;
    }

    public static APLJSONData create(String json) {
        return new APLJSONData(json, json.getBytes(StandardCharsets.UTF_8).length);
    }

    public static APLJSONData create(byte[] json) {
        return new APLJSONData(new String(json, StandardCharsets.UTF_8), json.length);
    }

    /** Size in bytes of the UTF-8 text. */
    public int getSize() {
        return mSize;
    }

    @Override
    public String toString() {
        return mJson;
    }
}
