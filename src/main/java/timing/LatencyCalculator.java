package timing;

import java.util.concurrent.TimeUnit;

/**
 * Latencies of the package data store client's calls.
 */
public final class LatencyCalculator {
    private LatencyCalculator() {
    }

    /** Milliseconds since {@code startNanos}, a {@link System#nanoTime()} reading. */
    public static long elapsedSince(long startNanos) {
        return TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNanos);
    }
}
