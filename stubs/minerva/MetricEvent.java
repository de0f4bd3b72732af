// Stand-in for the usage-metrics SDK's metric event: one record of a group and schema.
package minerva;

import app.config.MetricDimension;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Holds the event's string dimensions and long metrics by name, and its predefined dimensions. */
public final class MetricEvent {
    public final String groupId;
    public final String schemaId;
    public final Map<String, Object> values = new LinkedHashMap<>();
    public final List<MetricDimension> dimensions = new ArrayList<>();

    /** {@code options} is 0 from every caller: no option is set. */
    public MetricEvent(int options, String groupId, String schemaId) {
        this.groupId = groupId;
        this.schemaId = schemaId;
    }

    public void addString(String name, String value) {
        values.put(name, value);
    }

    public void addLong(long value, String name) {
        values.put(name, value);
    }

    @Override
    public String toString() {
        return groupId + "/" + schemaId + " " + values + " " + dimensions;
    }
}
