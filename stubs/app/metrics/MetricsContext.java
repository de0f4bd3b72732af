// Stand-in for the vendor's device-metrics SDK: the metrics context and its configuration source.
package app.metrics;

public final class MetricsContext {
    public static final class Source {
        public Object settings;
    }

    public static final class Configuration {
        public final Source source = new Source();
    }

    public final Configuration configuration = new Configuration();
}
