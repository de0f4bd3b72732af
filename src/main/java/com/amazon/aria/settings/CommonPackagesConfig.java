/*
 * Provides a JSON object preloaded with three package names, each mapped to an empty string, which
 * the default configuration nests under "commonPackages".
 */
package com.amazon.aria.settings;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonPackagesConfig extends JSONObject {
    public CommonPackagesConfig() {
        try {
            put("alexa-layouts", "");
            put("alexa-styles", "");
            put("alexa-viewport-profiles", "");
        } catch (JSONException e) {
            Log.e("AriaConfiguration", "Error creating default common packages configuration");
        }
    }
}
