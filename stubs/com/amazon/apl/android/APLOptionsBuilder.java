// Stand-in for the view library's APLOptionsBuilder: the builder defaults' behaviour, which
// AplCallbackAdapter calls for the selectors that do not reach APLOptions.
package com.amazon.apl.android;

import android.util.Log;

import com.amazon.apl.android.dependencies.IExtensionEventCallback;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

final class APLOptionsBuilder {

    private static final String TAG = "APLOptionsBuilder";

    private APLOptionsBuilder() {
    }

    static void handleDataSourceError(Object errors) {
        APLOptions.handleDataSourceError(errors);
    }

    static void handleExtensionEvent(String name, String uri, Map source, Map custom,
            IExtensionEventCallback.IExtensionEventCallbackResult resultCallback) {
        APLOptions.handleExtensionEvent(name, uri, source, custom, resultCallback);
    }

    static void handleScreenLockChange(boolean locked) {
    }

    static void handleSendEvent(Object[] arguments, Map components, Map sources) {
        Log.i(TAG, "SendEvent without a callback");
    }

    static void handleDataSourceFetchRequest(String type, Map request) {
    }

    static void handleAplFinish() {
    }

    /** No processing: the images are shown as loaded. */
    static List preProcessImage(List bitmaps, List filters) {
        return bitmaps;
    }

    static void handleVisualContextUpdate(JSONObject visualContext) {
    }
}
