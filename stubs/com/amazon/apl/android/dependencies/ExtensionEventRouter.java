// Stand-in for the view library's IExtensionEventCallback default method, as static helpers that
// callbacks call: a command with its event object goes to the callback's plain form.
package com.amazon.apl.android.dependencies;

import com.amazon.apl.android.Event;

import java.util.Map;

public final class ExtensionEventRouter {

    private ExtensionEventRouter() {
    }

    public static void route(IExtensionEventCallback callback, String uri, String name, Event event, Map source,
            Map custom, IExtensionEventCallback.IExtensionEventCallbackResult resultCallback) {
        callback.onExtensionEvent(name, uri, source, custom, resultCallback);
    }

    public static void onExtensionEvent(IExtensionEventCallback callback, String uri, String name, Event event,
            Map source, Map custom, IExtensionEventCallback.IExtensionEventCallbackResult resultCallback) {
        route(callback, uri, name, event, source, custom, resultCallback);
    }
}
