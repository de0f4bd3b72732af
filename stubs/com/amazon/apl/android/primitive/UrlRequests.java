// Stand-in for the view library's UrlRequests value type: a component's sources, each a URL with
// headers. The document gives a URL, an object {url, headers} or an array of either.
package com.amazon.apl.android.primitive;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class UrlRequests {
    private final List<UrlRequest> mList;

    private UrlRequests(List<UrlRequest> list) {
        mList = list;
    }

    public static UrlRequests create(Object source) {
        List<UrlRequest> list = new ArrayList<>();
        JSONArray array = source instanceof JSONArray ? (JSONArray) source : new JSONArray().put(source);
        for (int i = 0; i < array.length(); i++) {
            Object item = array.opt(i);
            if (item instanceof String && !((String) item).isEmpty()) {
                list.add(new UrlRequest((String) item, Collections.emptyMap()));
            } else if (item instanceof JSONObject && ((JSONObject) item).has("url")) {
                Map<String, String> headers = new LinkedHashMap<>();
                JSONArray lines = ((JSONObject) item).optJSONArray("headers");
                for (int j = 0; lines != null && j < lines.length(); j++) {
                    String[] parts = lines.optString(j).split(":", 2);
                    if (parts.length == 2) {
                        headers.put(parts[0].trim(), parts[1].trim());
                    }
                }
                list.add(new UrlRequest(((JSONObject) item).optString("url"), headers));
            }
        }
        return new UrlRequests(Collections.unmodifiableList(list));
    }

    public List<UrlRequest> list() {
        return mList;
    }

    public static final class UrlRequest {
        private final String mUrl;
        private final Map<String, String> mHeaders;

        UrlRequest(String url, Map<String, String> headers) {
            mUrl = url;
            mHeaders = headers;
        }

        public String url() {
            return mUrl;
        }

        public Map<String, String> headers() {
            return mHeaders;
        }
    }
}
