package metricmodel;

import java.util.Collection;

/**
 * A counter metric; MetricsClient.incrementCounter adds one to its value.
 */
public class MetricsCounter extends MetricsExtensionBuilder {
    public MetricsCounter(String name, Collection dimensions) {
        super(name, dimensions);
    }
}
