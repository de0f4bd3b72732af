// Stand-in for an HTTP request library's (Volley) request: its URL, cache entry and retry policy.
package runtime;

public class Request {
    public final String url;
    public PayloadRecord cacheEntry;
    public RetryPolicy retryPolicy = new DefaultRetryPolicy();

    public Request(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getCacheKey() {
        return url;
    }

    public PayloadRecord getCacheEntry() {
        return cacheEntry;
    }

    public RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    public int getTimeoutMs() {
        return retryPolicy.getCurrentTimeout();
    }

    public boolean shouldRetryConnectionErrors() {
        return false;
    }

    public boolean shouldRetryServerErrors() {
        return false;
    }

    /** Debug markers are not kept. */
    public void addMarker(String marker) {
    }

    /** No network dispatcher runs here: nothing completes, so the listener is not kept. */
    public void setNetworkRequestCompleteListener(RequestCompleteListener listener) {
    }
}
