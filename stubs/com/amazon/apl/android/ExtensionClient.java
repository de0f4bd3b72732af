// Stand-in for the view library's ExtensionClient: builds the messages a document sends an
// extension.
package com.amazon.apl.android;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Builds each extension message as a JSON string with version 1.0, turning any JSONException into
 * an IllegalArgumentException; a registration request sends empty settings when none are given and
 * leaves out flags when they are null.
 */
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

    /** A command; resourceId names the extension component it targets, or is null. */
    public static String createCommand(int id, String uri, String name, Map<String, Object> parameters,
            String resourceId) {
        try {
            return new JSONObject().put("method", "Command").put("version", "1.0").put("id", id).put("uri", uri)
                    .put("name", name).put("resourceId", resourceId).put("payload", JSONObject.wrap(parameters))
                    .toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** An extension component's state: Pending (with its properties), Ready or Released. */
    public static String createComponentMessage(String uri, String resourceId, String state, JSONObject payload) {
        try {
            return new JSONObject().put("method", "Component").put("version", "1.0").put("uri", uri)
                    .put("resourceId", resourceId).put("state", state).put("payload", payload).toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
