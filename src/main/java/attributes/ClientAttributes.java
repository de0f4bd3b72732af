package attributes;

import android.os.Build;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The attributes a remote configuration request carries: what the client collects about the
 * device, and custom ones the app adds. Callers read both while holding this object's monitor.
 */
public final class ClientAttributes {
    public final HashMap<String, String> customAttributes = new HashMap<>();

    public final synchronized void collectAttributes(Map<String, String> into) {
        into.put("platform", "Android");
        into.put("osVersion", Build.VERSION.RELEASE);
        into.put("model", Build.MODEL);
        into.put("manufacturer", Build.MANUFACTURER);
        into.put("locale", Locale.getDefault().toString());
    }

    /** Adds or replaces a custom attribute. */
    public final synchronized void addCustomAttribute(String name, String value) {
        if (name == null || value == null) {
            throw new IllegalArgumentException("Attribute name and value may not be null");
        }
        customAttributes.put(name, value);
    }
}
