package app.latency;

import java.util.List;

import lombok.Generated;

public class CompositeLatencyMetricsManagerBuilder {
    public List latencyMetricsServices;

    @Generated
    public CompositeLatencyMetricsManagerBuilder() {
    }

    @Override
    public final String toString() {
        return "CompositeLatencyMetricsManager.CompositeLatencyMetricsManagerBuilder(latencyMetricsServices=" + this.latencyMetricsServices + ")";
    }
}
