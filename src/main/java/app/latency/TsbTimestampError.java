package app.latency;

/**
 * Receiver of the time-sequence recorder's out-of-order timestamp reports, set through
 * TsbLatencyMetricsManagerBuilder.
 */
public interface TsbTimestampError {
}
