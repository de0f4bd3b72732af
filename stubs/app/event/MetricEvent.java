// Stand-in for the vendor's device-metrics SDK: an event with its sampling rate.
package app.event;

public final class MetricEvent {
    public int samplingRate = -1;
}
