// Stand-in for the view library's ExtensionCommandDefinition: a command a legacy extension offers,
// with its properties' defaults and which are required (fast mode is not modelled).
package com.amazon.apl.android;

import java.util.LinkedHashMap;
import java.util.Map;

public class ExtensionCommandDefinition {

    private final String mName;
    private final Map<String, Object[]> mProperties = new LinkedHashMap<>();

    public ExtensionCommandDefinition(String uri, String name) {
        mName = name;
    }

    public ExtensionCommandDefinition allowFastMode(boolean allowFastMode) {
        return this;
    }

    public ExtensionCommandDefinition property(String name, Object defaultValue, boolean required) {
        mProperties.put(name, new Object[] {defaultValue, required});
        return this;
    }

    public String getName() {
        return mName;
    }

    /** Fills in the defaults of the properties the command was given without. */
    public Map<String, Object> withDefaults(Map<String, Object> properties) {
        Map<String, Object> result = new LinkedHashMap<>(properties);
        for (Map.Entry<String, Object[]> property : mProperties.entrySet()) {
            if (!result.containsKey(property.getKey()) && property.getValue()[0] != null) {
                result.put(property.getKey(), property.getValue()[0]);
            }
        }
        return result;
    }

    /** True when every required property is present. */
    public boolean hasRequired(Map<String, Object> properties) {
        for (Map.Entry<String, Object[]> property : mProperties.entrySet()) {
            if ((Boolean) property.getValue()[1] && !properties.containsKey(property.getKey())) {
                return false;
            }
        }
        return true;
    }
}
