package app.latency;

import java.util.List;

import lombok.Generated;

public class CompositeLatencyMetricsManagerBuilder {
    public List latencyMetricsServices;

    @Generated
    public CompositeLatencyMetricsManagerBuilder() {
    }

    public static CompositeLatencyMetricsManagerBuilder builder() {
        return new CompositeLatencyMetricsManagerBuilder();
    }

    public final CompositeLatencyMetricsManagerBuilder latencyMetricsServices(List latencyMetricsServices) {
        this.latencyMetricsServices = latencyMetricsServices;
        return this;
    }

    public final CompositeLatencyMetricsManager build() {
        return new CompositeLatencyMetricsManager(latencyMetricsServices);
    }

    @Override
    public final String toString() {
        return "CompositeLatencyMetricsManager.CompositeLatencyMetricsManagerBuilder(latencyMetricsServices=" + this.latencyMetricsServices + ")";
    }
}
