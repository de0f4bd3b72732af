// Stand-in for the view library's ILegacyLocalExtension: a legacy extension that is initialized
// with callbacks for its events and live data, takes the document's settings and hears when a
// document registers and unregisters. Its default behaviour lives in LegacyExtensionUtils.
package com.amazon.apl.android;

import com.amazon.alexaext.ILiveDataUpdateCallback;
import com.amazon.apl.android.dependencies.IExtensionEventCallback;
import com.amazon.apl.android.providers.IExtension;

import java.util.List;
import java.util.Map;

public interface ILegacyLocalExtension extends IExtension, IExtensionEventCallback {

    default boolean initialize(ISendExtensionEventCallback eventCallback, ILiveDataUpdateCallback liveDataCallback) {
        return LegacyExtensionUtils.registerEventCallbacks(this, eventCallback, liveDataCallback);
    }

    default void applySettings(Map<String, Object> settings) {
        LegacyExtensionUtils.setExtensionParams(this, settings);
    }

    default List getLiveData() {
        return LegacyExtensionUtils.getExtensionHandles(this);
    }

    default void onRegistered(String uri, String token) {
        LegacyExtensionUtils.setExtensionSetting(this, uri, token);
    }

    default void onUnregistered(String uri, String token) {
        LegacyExtensionUtils.removeExtensionSetting(this, uri, token);
    }

    interface ISendExtensionEventCallback {
        boolean sendExtensionEvent(String name, Map<String, Object> parameters);
    }
}
