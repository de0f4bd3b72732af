/*
 * Holds policy values per key in two separate maps, one for Boolean flags and one for Integers.
 * Reading a key that has no entry in the map being read throws IllegalStateException.
 */
package app.telemetry;

import java.util.HashMap;

public class PolicyStore {
    public final HashMap boolValues = new HashMap();
    public final HashMap intValues = new HashMap();

    public final Boolean getFlag(DataPolicyKey key) {
        if (!this.boolValues.containsKey(key)) {
            throw new IllegalStateException("Unexpected value: " + key);
        }
        // A key stored with a null value passes the containsKey check, so this returns null.
        return (Boolean) this.boolValues.get(key);
    }

    public final Integer getIntValue(DataPolicyKey key) {
        if (!this.intValues.containsKey(key)) {
            throw new IllegalStateException("Unexpected value: " + key);
        }
        return (Integer) this.intValues.get(key);
    }

    public final void setFlag(DataPolicyKey key, Boolean value) {
        this.boolValues.put(key, value);
    }
}
