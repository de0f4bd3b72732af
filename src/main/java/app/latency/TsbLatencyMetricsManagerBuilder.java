package app.latency;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.function.Supplier;

import lombok.Generated;

public class TsbLatencyMetricsManagerBuilder {
    public Context context;
    public ExecutorService executorService;
    public String programName;
    public Boolean confirmBeforeSending;
    public TsbTimestampError recordTimestampError;

    @Generated
    public TsbLatencyMetricsManagerBuilder() {}

    public static TsbLatencyMetricsManagerBuilder builder() {
        return new TsbLatencyMetricsManagerBuilder();
    }

    public final TsbLatencyMetricsManagerBuilder context(Context context) {
        this.context = context;
        return this;
    }

    public final TsbLatencyMetricsManagerBuilder executor(ExecutorService executorService) {
        this.executorService = executorService;
        return this;
    }

    public final TsbLatencyMetricsManagerBuilder domainName(String domainName) {
        this.programName = domainName;
        return this;
    }

    public final TsbLatencyMetricsManagerBuilder confirmBeforeSending(boolean confirmBeforeSending) {
        this.confirmBeforeSending = confirmBeforeSending;
        return this;
    }

    public final TsbLatencyMetricsManagerBuilder callbackHub(Supplier<? extends TsbTimestampError> callbackHub) {
        this.recordTimestampError = callbackHub.get();
        return this;
    }

    public final TsbLatencyMetrics build() {
        return new TsbLatencyMetrics(context, executorService);
    }

    @Override
    public final String toString() {
        return "TSBLatencyMetricsManager.TSBLatencyMetricsManagerBuilder(context=" + context + ", executorService="
                + executorService + ", programName=" + programName + ", confirmBeforeSending=" + confirmBeforeSending
                + ", recordTimestampError=" + recordTimestampError + ")";
    }
}
