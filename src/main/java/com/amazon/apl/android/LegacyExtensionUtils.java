/*
 * Static helpers for legacy local extensions that ignore their arguments. Registration always
 * reports success, handle lookup returns a new empty list, and the parameter and setting methods
 * have empty bodies.
 */
package com.amazon.apl.android;

import com.amazon.alexaext.ILiveDataUpdateCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class LegacyExtensionUtils {
    public static boolean registerEventCallbacks(
            ILegacyLocalExtension extension,
            ILegacyLocalExtension.ISendExtensionEventCallback extensionCallback,
            ILiveDataUpdateCallback liveDataUpdateCallback) {
        return true;
    }

    /**
     * Each call builds a fresh mutable ArrayList, so adding to the result affects nothing else.
     */
    public static List getExtensionHandles(ILegacyLocalExtension extension) {
        return new ArrayList();
    }

    public static void setExtensionParams(ILegacyLocalExtension extension, Map params) {

    }

    public static void setExtensionSetting(ILegacyLocalExtension extension, String name, String value) {

    }

    public static void removeExtensionSetting(ILegacyLocalExtension extension, String setting, String value) {

    }
}
