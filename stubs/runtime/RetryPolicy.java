// Stand-in for an HTTP request library's (Volley) retry policy.
package runtime;

public interface RetryPolicy {
    int getCurrentTimeout();
}
