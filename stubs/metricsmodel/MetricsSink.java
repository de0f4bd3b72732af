// Stand-in for the vendor's device-metrics SDK: the default metrics sink.
package metricsmodel;

public final class MetricsSink {
}
