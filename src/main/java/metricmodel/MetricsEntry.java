package metricmodel;

import java.util.Collection;

/**
 * A timer metric: record() adds the measured durationMillis to its value; stop() closes a timing
 * started at startTime with endTime and adds that span.
 */
public class MetricsEntry extends MetricsExtensionBuilder {
    public long startTime;
    public long durationMillis;
    public long endTime;

    public MetricsEntry(String name, Collection dimensions) {
        super(name, dimensions);
    }

    public void record() {
        value.add(durationMillis);
    }

    public void stop() {
        if (startTime > 0 && endTime >= startTime) {
            value.add(endTime - startTime);
        }
        startTime = 0;
    }
}
