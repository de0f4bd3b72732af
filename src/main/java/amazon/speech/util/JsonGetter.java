package amazon.speech.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class to retrieve values from a {@link JSONObject}. JsonGetter properly catches
 * and logs errors in retrieving values.
 */
public final class JsonGetter {
    private static final String TAG = "SPCH-JsonGetter";

    private static final String DEFAULT_STRING = null;
    private static final long DEFAULT_LONG = -1;
    private static final JSONObject DEFAULT_JSON_OBJECT = null;
    private static final JSONArray DEFAULT_JSON_ARRAY = null;

    private JsonGetter() {
        // No public constructor for utility class
    }

    /**
     * Returns defaultVal when the key is missing, holds JSON null, or cannot be read as a boolean;
     * only null arguments throw.
     */
    public static boolean getBoolean(JSONObject jsonObject, String key, boolean defaultVal) {
        boolean output = defaultVal;

        validateArguments(jsonObject, key);

        // The isNull check keeps an explicit JSON null from reaching the typed getter, so it
        // yields the default just like a missing key.
        if (jsonObject.has(key) && !jsonObject.isNull(key)) {
            try {
                output = jsonObject.getBoolean(key);
            } catch (JSONException e) {
                android.util.Log.e(TAG, "Caught JSONException getting long with key " + key, e);
            }
        }

        return output;
    }


    /**
     * Returns null when the key is absent, JSON null, or not an array; the failure is logged, not
     * thrown.
     */
    public static JSONArray getJsonArray(JSONObject jsonObject, String key) {
        JSONArray output = DEFAULT_JSON_ARRAY;

        validateArguments(jsonObject, key);

        if (jsonObject.has(key) && !jsonObject.isNull(key)) {
            try {
                output = jsonObject.getJSONArray(key);
            } catch (JSONException e) {
                android.util.Log.e(TAG, "Caught JSONException getting JSONArray with key " + key, e);
            }
        }

        return output;
    }

    /**
     * If {@code jsonObject} is null or {@code key} is null, throws an
     * {@link IllegalArgumentException}
     *
     * @param jsonObject @{@link JSONObject} to find the value from
     * @param key @{@link String} key to look up.
     */
    private static void validateArguments(JSONObject jsonObject, String key) {
        // Null arguments are treated as caller errors and thrown, unlike missing or mistyped
        // values, which fall back to defaults.
        if (jsonObject == null) {
            throw new IllegalArgumentException("jsonObject is null");
        }

        if (key == null) {
            throw new IllegalArgumentException("key is null");
        }
    }

    /**
     * Same contract as getJsonArray: null for absent, JSON null or non-object values.
     */
    public static JSONObject getJsonObject(JSONObject jsonObject, String key) {
        JSONObject output = DEFAULT_JSON_OBJECT;

        validateArguments(jsonObject, key);

        if (jsonObject.has(key) && !jsonObject.isNull(key)) {
            try {
                output = jsonObject.getJSONObject(key);
            } catch (JSONException e) {
                android.util.Log.e(TAG, "Caught JSONException getting JSONObject with key " + key, e);
            }
        }

        return output;
    }

    /**
     *  Get the long associated with the key in jsonObject. A null argument results in an
     *  IllegalArgumentException being thrown.
     *
     * @param jsonObject {@link JSONObject} to find the long value from
     * @param key {@link String} key to look up.
     * @return valid value for the long with the given key
     *              if the object does not contain a valid value for key. return defaultValue.
     */
    public static long getLong(JSONObject jsonObject, String key, long defaultVal) {
        long longVal = defaultVal;
        validateArguments(jsonObject, key);
        if (jsonObject.has(key) && !jsonObject.isNull(key)) {
            try {
                // org.json coerces numbers and numeric strings here; values it cannot convert are
                // logged and defaultVal is kept.
                longVal = jsonObject.getLong(key);
            } catch (JSONException e) {
                android.util.Log.e(TAG, "Caught JSONException getting long with key " + key, e);
            }
        }

        return longVal;
    }

    /**
     * @return valid value for the string with the given key,
     *              if the object does not contain a valid value for key. return the DEFAULT_STRING
     *              which is null.
     */
    public static String getString(JSONObject jsonObject, String key) {
        // Missing, JSON null and unreadable values all give null through this overload.
        return getString(jsonObject, key, DEFAULT_STRING);
    }

    /**
     * @return valid value for the string with the given key,
     *              if the object does not contain a valid value for key. return defaultValue.
     */
    public static String getString(JSONObject jsonObject, String key, String defaultString) {
        String outputString = defaultString;

        validateArguments(jsonObject, key);

        if (jsonObject.has(key) && !jsonObject.isNull(key)) {
            try {
                // org.json turns non-string values such as numbers into their text form here
                // instead of failing.
                outputString = jsonObject.getString(key);
            } catch (JSONException e) {
                android.util.Log.e(TAG, "Caught JSONException getting string with key " + key, e);
            }
        }

        return outputString;
    }
}
