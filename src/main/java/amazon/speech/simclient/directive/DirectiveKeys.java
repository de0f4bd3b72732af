package amazon.speech.simclient.directive;

import org.json.JSONException;
import org.json.JSONObject;

import lombok.EqualsAndHashCode;

/**
 * A directive's keys, a JSON object: whether the directive blocks its sequence until it is
 * acknowledged ("isBlocking"), its interaction label and timestamp, ... Text that is not a JSON
 * object reads as no keys.
 */
@EqualsAndHashCode(of = "mRawJson")
public class DirectiveKeys {
    private final String mRawJson;
    private final JSONObject mKeys;

    public DirectiveKeys(String rawJson) {
        mRawJson = rawJson;
        JSONObject keys;
        try {
            keys = new JSONObject(rawJson);
        } catch (JSONException e) {
            keys = new JSONObject();
        }
        mKeys = keys;
    }

    public String getRawJson() {
        return mRawJson;
    }

    /**
     * @return the key's value as text, or {@code fallback} when the key is absent or null
     */
    public String getString(String key, String fallback) {
        return mKeys.optString(key, fallback);
    }

    public boolean isBlocking() {
        return mKeys.optBoolean("isBlocking");
    }
}
