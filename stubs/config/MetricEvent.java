// Stand-in for the usage-metrics SDK's metric event of a group and schema (metrics v2 form).
package config;

import app.config.MetricDimension;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MetricEvent {
    public final String groupId;
    public final String schemaId;
    public final Attributes attributes = new Attributes();
    public final Map<String, String> dimensions = new LinkedHashMap<>();

    public MetricEvent(String groupId, String schemaId) {
        this.groupId = groupId;
        this.schemaId = schemaId;
    }

    public void addDimension(String name, String value) {
        dimensions.put(name, value);
    }

    /** The event's values by name, and the dimensions the SDK fills from the device. */
    public static final class Attributes {
        public final Map<String, Object> values = new LinkedHashMap<>();
        public final List<MetricDimension> predefinedKeys = new ArrayList<>();

        public void setValue(String name, double value) {
            values.put(name, value);
        }

        public void addPredefinedKey(MetricDimension dimension) {
            predefinedKeys.add(dimension);
        }
    }

    @Override
    public String toString() {
        return groupId + "/" + schemaId + " " + attributes.values + " " + dimensions;
    }
}
