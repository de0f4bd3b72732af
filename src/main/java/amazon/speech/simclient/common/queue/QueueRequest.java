package amazon.speech.simclient.common.queue;

/**
 * A piece of queued work that a {@link TaskScheduler} runs when it is due.
 */
public abstract class QueueRequest {
    /**
     * Runs the work on the calling thread.
     */
    public abstract void invokeNow();
}
