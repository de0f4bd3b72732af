// Stand-in for an HTTP client library's (OkHttp) response: status code and headers.
package http;

import java.util.Map;
import java.util.TreeMap;

public final class PresentationEvent {
    public final int code;
    /**
     * Holds one value per name; OkHttp headers may repeat names.
     */
    public final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private CacheControl cacheControl;

    public PresentationEvent(int code) {
        this.code = code;
    }

    public String header(String name) {
        return headers.get(name);
    }

    public CacheControl cacheControl() {
        if (cacheControl == null) {
            cacheControl = CacheControl.parse(headers);
        }
        return cacheControl;
    }
}
