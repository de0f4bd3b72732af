// Stand-in for the view library's IExtensionEventCallback: a legacy extension receives a document's
// command (name, extension URI, source, parameters) and answers it through the result callback.
package com.amazon.apl.android.dependencies;

import com.amazon.apl.android.Event;

import java.util.Map;

public interface IExtensionEventCallback {

    void onExtensionEvent(String name, String uri, Map<String, Object> source, Map<String, Object> custom,
            IExtensionEventCallbackResult resultCallback);

    /** The form with the core's event object takes the URI first. */
    default void onExtensionEvent(String uri, String name, Event event, Map<String, Object> source, Map<String, Object> custom,
            IExtensionEventCallbackResult resultCallback) {
        ExtensionEventRouter.route(this, uri, name, event, source, custom, resultCallback);
    }

    interface IExtensionEventCallbackResult {
        void onResult(boolean succeeded);
    }
}
