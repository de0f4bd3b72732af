package com.amazon.aria.metric;

import com.amazon.apl.android.providers.ITelemetryProvider;

/**
 * Holds one metric's mutable state. Counters use count, which starts at the lowest int value to
 * mean "unset", and timers use the start, end, seed and total times.
 */
public final class MetricRecord {
    public final String name;
    public final ITelemetryProvider.Type type;
    public long startTime;
    public long endTime;
    public long totalTime;
    public long count;
    public long seedTime;

    public MetricRecord(String name, ITelemetryProvider.Type type) {
        this.count = -2147483648L;
        this.name = name;
        this.type = type;
    }
}
