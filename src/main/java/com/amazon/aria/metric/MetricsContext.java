package com.amazon.aria.metric;

/**
 * Used to provide access to time stamp data recorded at various intervals of the application lifecycle.
 */
public interface MetricsContext {
}
