package metrics;

/**
 * The metric group a MetricsClient reports under (for example "iw33/2/02330460").
 */
public final class MetricName {
    public final String name;
    public final int kind;

    public MetricName(String name, int kind) {
        if (name == null) {
            throw new IllegalArgumentException("name is marked non-null but is null");
        }
        this.name = name;
        this.kind = kind;
    }

    @Override
    public String toString() {
        return name;
    }
}
