package metricmodel;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A registered metric: its name, its accumulated value and its dimensions. A flush reports the
 * value and resets it.
 */
public abstract class MetricsExtensionBuilder {
    public final String name;
    public final MetricValue value = new MetricValue();
    public final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList();

    protected MetricsExtensionBuilder(String name, Collection dimensions) {
        if (name == null) {
            throw new IllegalArgumentException("name is marked non-null but is null");
        }
        this.name = name;
        if (dimensions != null) {
            listeners.addAll(dimensions);
        }
    }

    public void reset() {
        value.reset();
    }
}
