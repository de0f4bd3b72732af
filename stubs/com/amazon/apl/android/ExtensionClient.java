// Stand-in for the view library's ExtensionClient: builds the messages a document sends an
// extension.
package com.amazon.apl.android;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public final class ExtensionClient {

    private ExtensionClient() {
    }

    public static String createRegistrationRequest(String uri, Map<String, Object> settings) {
        return createRegistrationRequest(uri, settings, null);
    }

    public static String createRegistrationRequest(String uri, Map<String, Object> settings, Object flags) {
        try {
            JSONObject request = new JSONObject().put("method", "Register").put("version", "1.0").put("uri", uri)
                    .put("settings", settings == null ? new JSONObject() : JSONObject.wrap(settings));
            if (flags != null) {
                request.put("flags", JSONObject.wrap(flags));
            }
            return request.toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static String createCommand(int id, String uri, String name, Map<String, Object> parameters) {
        try {
            return new JSONObject().put("method", "Command").put("version", "1.0").put("id", id).put("uri", uri)
                    .put("name", name).put("payload", JSONObject.wrap(parameters)).toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
