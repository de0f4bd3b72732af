/*
 * Names the application lifecycle points whose start times MetricsManager records and hands out.
 */
package com.amazon.aria.metric;

public enum MetricEvent {
    APPLICATION_START,
    BROADCAST_RECEIVER_START,
    LAUNCH_ACTIVITY,
    ACTIVITY_START,
    DSPM_CONNECTION_START,
    DSPM_CONNECTED,
    DSPM_RESOURCE_REQUESTED,
    DSPM_RESOURCE_READ;

    private MetricEvent() {
    }
}
