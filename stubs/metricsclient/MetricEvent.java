// Stand-in for the vendor's device-metrics SDK: a metric event of one group and schema, with its payload of values and dimensions.
package metricsclient;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MetricEvent {
    public static final class Payload {
        public final Map<String, Object> values = new LinkedHashMap<>();

        public void addDouble(String name, double value) {
            values.put(name, value);
        }

        /** A predefined dimension, recorded by its name. */
        public void addDimension(Object dimension) {
            values.put(String.valueOf(dimension), "predefined");
        }
    }

    public final String groupId;
    public final String schemaId;
    public final Payload payload = new Payload();

    public MetricEvent(String groupId, String schemaId) {
        this.groupId = groupId;
        this.schemaId = schemaId;
    }

    public void addLong(long value, String name) {
        payload.values.put(name, value);
    }

    public void addString(String name, String value) {
        payload.values.put(name, value);
    }

    @Override
    public String toString() {
        return groupId + "/" + schemaId + payload.values;
    }
}
