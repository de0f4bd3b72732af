/*
 * Declares four callbacks for reporting queue metrics: queue size, time since creation, a named
 * stage's processing time, and attempts made.
 */
package amazon.speech.simclient.common.queue;

/**
 * Callback that receives queue metrics.
 */
public interface QueueMetricsCallback {
    void onQueueSizeAvailable(int size);
    void onQueueTimingAvailable(long time_from_creation_to_now);
    void onProcessingTimeAvailable(long stage_start_time, String stage_name);
    void onAttemptsMadeAvailable( int attempts_made );
}
