package app.latency;

import android.content.Context;

import java.util.concurrent.ExecutorService;

import lombok.Generated;

public class LatencyMetricsManagerBuilder {
    public Context context;
    public ExecutorService executorService;
    public CallbackHub metricsService;
    public String programName;
    public Boolean confirmBeforeSending;
    public String metricSchemaID;
    public String metricGroupID;

    @Generated
    public LatencyMetricsManagerBuilder() {
    }

    @Override
    public final String toString() {
        return "LatencyMetricsManager.LatencyMetricsManagerBuilder(context="
                + this.context
                + ", executorService=" + this.executorService
                + ", metricsService=" + this.metricsService
                + ", metricPrefix=null, programName=" + this.programName
                + ", confirmBeforeSending=" + this.confirmBeforeSending
                + ", recordApplicationStart=null, recordTimestampError=null, metricSchemaID=" + this.metricSchemaID
                + ", metricGroupID=" + this.metricGroupID
                + ")";
    }
}
