package app.latency;

import android.content.Context;

import java.util.concurrent.ExecutorService;

import lombok.Generated;

public class TsbLatencyMetricsManagerBuilder {
    public Context context;
    public ExecutorService executorService;
    public String programName;
    public Boolean confirmBeforeSending;
    public TsbTimestampError recordTimestampError;

    @Generated
    public TsbLatencyMetricsManagerBuilder() {}

    @Override
    public final String toString() {
        return "TSBLatencyMetricsManager.TSBLatencyMetricsManagerBuilder(context=" + context + ", executorService="
                + executorService + ", programName=" + programName + ", confirmBeforeSending=" + confirmBeforeSending
                + ", recordTimestampError=" + recordTimestampError + ")";
    }
}
