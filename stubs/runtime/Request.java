// Stand-in for an HTTP request library's (Volley) request: its URL, cache entry, retry policy and markers.
package runtime;

import java.util.ArrayList;
import java.util.List;

public class Request {
    public final String url;
    public PayloadRecord cacheEntry;
    public RetryPolicy retryPolicy = new DefaultRetryPolicy();
    public RequestCompleteListener completeListener;
    public final List<String> markers = new ArrayList<>();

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

    public void addMarker(String marker) {
        markers.add(marker);
    }

    public void setNetworkRequestCompleteListener(RequestCompleteListener listener) {
        this.completeListener = listener;
    }
}
