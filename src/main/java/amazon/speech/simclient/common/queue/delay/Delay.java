package amazon.speech.simclient.common.queue.delay;

/**
 * How long to wait before a retry.
 */
public interface Delay {
    /**
     * @param retryAttempt the retry about to be made, from 0
     * @return the wait in milliseconds
     */
    long delay(int retryAttempt);
}
