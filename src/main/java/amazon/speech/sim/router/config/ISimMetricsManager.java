package amazon.speech.sim.router.config;

/**
 * Records SIM metrics; the host hands one to the directive cache.
 */
public interface ISimMetricsManager {
    void recordOccurrence(String metricName);
}
