package metricmodel;

/**
 * A dimension a metric is reported with: its type (1 string, 2 long, 3 double), name, and the
 * value used unless the report overrides it.
 */
public class DimensionSpec {
    public final int type;
    public final String name;
    public final String defaultValue;

    public DimensionSpec(int type, String name, String defaultValue) {
        if (name == null) {
            throw new IllegalArgumentException("name is marked non-null but is null");
        }
        this.type = type;
        this.name = name;
        this.defaultValue = defaultValue;
    }
}
