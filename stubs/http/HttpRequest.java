// Stand-in for an HTTP client library's (OkHttp) request: its headers and parsed cache control.
package http;

import java.util.Map;
import java.util.TreeMap;

public final class HttpRequest {
    public final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    public CacheControl cacheControl;
}
