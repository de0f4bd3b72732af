// Stand-in for the view library's ITelemetryProvider: counters and timers the renderer reports.
package com.amazon.apl.android.providers;

import com.amazon.apl.android.IDocumentLifecycleListener;

import java.util.concurrent.TimeUnit;

public interface ITelemetryProvider extends IDocumentLifecycleListener {

    enum Type {
        COUNTER,
        TIMER
    }

    int createMetricId(String domain, String name, Type type);

    int getMetricId(String domain, String name);

    void incrementCount(int metricId, int amount);

    default void incrementCount(int metricId) {
        incrementCount(metricId, 1);
    }

    default void incrementCount(int metricId, double amount) {
        incrementCount(metricId, (int) amount);
    }

    void startTimer(int metricId);

    default void startTimer(int metricId, TimeUnit timeUnit, long startTime) {
        startTimer(metricId);
    }

    void stopTimer(int metricId);

    default void stopTimer(int metricId, TimeUnit timeUnit, long stopTime) {
        stopTimer(metricId);
    }

    /** Reports an already measured duration; a provider without timers of its own ignores it. */
    default void reportTimer(int metricId, TimeUnit timeUnit, long duration) {
    }

    void fail(int metricId);
}
