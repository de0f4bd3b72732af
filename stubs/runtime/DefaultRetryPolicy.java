// Stand-in for an HTTP request library's (Volley) default retry policy: 2500 ms, counted retries.
package runtime;

public class DefaultRetryPolicy implements RetryPolicy {
    public int currentTimeoutMs = 2500;
    public int currentRetryCount;

    @Override
    public int getCurrentTimeout() {
        return currentTimeoutMs;
    }
}
