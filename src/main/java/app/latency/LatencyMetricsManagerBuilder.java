package app.latency;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.function.Supplier;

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

    public static LatencyMetricsManagerBuilder builder() {
        return new LatencyMetricsManagerBuilder();
    }

    public final LatencyMetricsManagerBuilder context(Context context) {
        this.context = context;
        return this;
    }

    public final LatencyMetricsManagerBuilder swBoardID(String swBoardID) {
        this.metricSchemaID = swBoardID;
        return this;
    }

    public final LatencyMetricsManagerBuilder appID(String appID) {
        this.metricGroupID = appID;
        return this;
    }

    public final LatencyMetricsManagerBuilder domainName(String domainName) {
        this.programName = domainName;
        return this;
    }

    public final LatencyMetricsManagerBuilder executor(ExecutorService executorService) {
        this.executorService = executorService;
        return this;
    }

    public final LatencyMetricsManagerBuilder callbackHub(Supplier<CallbackHub> callbackHub) {
        this.metricsService = callbackHub.get();
        return this;
    }

    public final LatencyMetricsManagerBuilder confirmBeforeSending(boolean confirmBeforeSending) {
        this.confirmBeforeSending = confirmBeforeSending;
        return this;
    }

    public final UplLatencyRecorder build() {
        return new UplLatencyRecorder(context, executorService, metricsService);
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
